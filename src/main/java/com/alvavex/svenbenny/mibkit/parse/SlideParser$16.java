package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import org.xml.sax.Attributes;

final class SlideParser$16 implements ElementListener {

	@Override
	public final void end() {
		// Adds the item read at start to the block that is current when the element ends.
		SlideParser.current.items.add( SlideParser.currentItem );
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.currentItem = SlideParser.readItem( attributes );
	}
}
