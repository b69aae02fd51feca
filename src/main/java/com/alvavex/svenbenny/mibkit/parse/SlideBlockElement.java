package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class SlideBlockElement implements ElementListener {
	final Vertical vertical;

	SlideBlockElement( Vertical vertical ) {
		this.vertical = vertical;
	}

	@Override
	public final void end() {
		// Appends the block read at start to the slide that is current when this element ends.
		SlideParser.currentSlide.blocks.add( SlideParser.currentBlock );
	}

	@Override
	public final void start( final Attributes attributes ) {
		SlideParser.currentBlock = SlideParser.readBlock( this.vertical, attributes );
	}
}
