package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

/**
 * An audio or video source. Audio has no view of its own; it is played through the media control.
 */
public class MediaBlock extends AbstractBlockItem {
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_AUDIO = 3;

	public int type;
	public boolean autoplay;
	public boolean playInBackground;
	public boolean addToPlaylist;
	public boolean repeatAtEnd;

	@Override
	public View createView( Context context ) {
		if ( type != TYPE_VIDEO )
			return new View( context );
		VideoView view = new VideoView( context );
		view.setVideoURI( getUri() );
		return view;
	}
}
