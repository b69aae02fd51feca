/*
 * Reads a spacer into SlideParser.currentSpacer at start and appends it to the current block's
 * items at end.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import org.xml.sax.Attributes;

final class SpacerElement implements ElementListener {

	@Override
	public final void end() {
		SlideParser.currentBlock.items.add( SlideParser.currentSpacer );
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.currentSpacer = SlideParser.readSpacer( attributes );
	}
}
