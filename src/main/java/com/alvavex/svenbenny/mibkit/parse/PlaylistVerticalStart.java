/*
 * Fills the given vertical from the element's attributes and copies its id into the media state.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.StartElementListener;

import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class PlaylistVerticalStart implements StartElementListener {
	final Vertical vertical;
	final MediaState state;

	PlaylistVerticalStart( Vertical vertical, MediaState state ) {
		this.vertical = vertical;
		this.state = state;
	}

	@Override
	public final void start( Attributes attributes ) {
		SlideParser.readVertical( this.vertical , attributes );
		// Read after readVertical, so the media state gets the id just parsed rather than a
		// previous value.
		this.state.verticalId = this.vertical.id;
	}
}
