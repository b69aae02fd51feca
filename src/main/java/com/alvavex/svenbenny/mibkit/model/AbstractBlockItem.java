package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.io.Serializable;

/**
 * Something shown inside a block: an image, a web panel, a media player, a slide show, a clickable
 * area or a spacer. The source is kept as the resolved uri string so items can be serialized with
 * their block.
 */
public abstract class AbstractBlockItem implements Serializable {
	public String id;
	public String source;

	public Uri getUri() {
		return source == null ? null : Uri.parse( source );
	}

	public abstract View createView( Context context );
}
