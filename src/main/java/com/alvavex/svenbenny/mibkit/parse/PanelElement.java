/*
 * Reads a panel at start into SlideParser.currentPanel and appends it to the current block's items
 * at end.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class PanelElement implements ElementListener {
	final Vertical vertical;

	PanelElement( Vertical vertical ) {
		this.vertical = vertical;
	}

	@Override
	public final void end() {
		SlideParser.currentBlock.items.add( SlideParser.currentPanel );
	}

	@Override
	public final void start( Attributes attributes ) {
		// The vertical from the constructor is passed to readPanel for every panel.
		SlideParser.currentPanel = SlideParser.readPanel( this.vertical, attributes );
	}
}
