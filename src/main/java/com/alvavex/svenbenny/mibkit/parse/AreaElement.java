/*
 * Reads an area from the element's attributes into the shared SlideParser.currentArea at start,
 * then appends it to the current block's items at end.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import org.xml.sax.Attributes;

final class AreaElement implements ElementListener {

	@Override
	public final void end() {
		SlideParser.currentBlock.items.add( SlideParser.currentArea );
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.currentArea = SlideParser.readArea( attributes );
	}
}
