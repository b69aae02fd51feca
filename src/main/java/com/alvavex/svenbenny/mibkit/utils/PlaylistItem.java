package com.alvavex.svenbenny.mibkit.utils;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An audio source of the playlist. Serialized with its issue, the uri as its string.
 */
public final class PlaylistItem implements Serializable {
	public transient Uri uri;
	public boolean repeatAtEnd;

	private void writeObject( ObjectOutputStream out ) throws IOException {
		out.defaultWriteObject();
		out.writeObject( uri.toString() );
	}

	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		uri = Uri.parse( (String) in.readObject() );
	}
}
