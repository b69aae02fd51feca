package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class SlideParser$9 implements ElementListener {
	final Vertical vertical;

	SlideParser$9( Vertical vertical ) {
		this.vertical = vertical;
	}

	@Override
	public final void end() {
		// Appends the block read at start to the deck item that is current when this element ends.
		SlideParser.currentDeckItem.blocks.add( SlideParser.current );
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.current = SlideParser.readTowerItem( this.vertical, attributes );
	}
}
