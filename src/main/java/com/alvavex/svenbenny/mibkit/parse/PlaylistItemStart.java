/*
 * Adds a playlist entry to the shared media state for each matched element marked add-to-playlist.
 * It resolves a non-web source against the base path and records whether the media repeats at its
 * end.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.net.Uri;
import android.sax.StartElementListener;

import com.alvavex.svenbenny.mibkit.utils.PlaylistItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class PlaylistItemStart implements StartElementListener {
	final MediaState state;
	final String basePath;

	PlaylistItemStart( MediaState state , String basePath ) {
		this.state = state;
		this.basePath = basePath;
	}

	@Override
	public final void start( Attributes attributes ) {
		// The attribute may be absent; elements that are not marked are ignored and create no
		// list.
		if ( !SlideParser.parseBoolean( attributes.getValue( "add-to-playlist" ) ) )
			return;

		// The list is created lazily, so state.playlist stays null until the first marked element.
		if ( this.state.playlist == null ) {
			this.state.playlist = new ArrayList<PlaylistItem>();
		}
		Uri uri = Uri.parse( attributes.getValue( "src" ) );
		String scheme = uri.getScheme();
		// sources that are not on the web are resolved relative to the base path
		if ( scheme == null || !scheme.equals( "http" ) && !scheme.equals( "https" ) ) {
			uri = Uri.parse( "file://" + basePath + SlideParser.separator + uri );
		}
		PlaylistItem item = new PlaylistItem();
		item.uri = uri;
		item.repeatAtEnd = SlideParser.parseBoolean( attributes.getValue( "repeat-media-at-end" ) );
		this.state.playlist.add( item );
	}
}
