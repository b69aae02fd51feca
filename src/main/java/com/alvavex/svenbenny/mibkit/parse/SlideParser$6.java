package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class SlideParser$6 implements ElementListener {
	final Vertical vertical;
	public Block previous;

	SlideParser$6( Vertical vertical ) {
		this.vertical = vertical;
	}

	@Override
	public final void end() {
		SlideParser.currentStack.addBlock( SlideParser.current );
		// Restores the enclosing block; nesting deeper than one level would overwrite previous.
		SlideParser.current = this.previous;
	}

	@Override
	public final void start( final Attributes attributes ) {
		// Saves the enclosing block so the nested block can stand in as current and be restored at
		// end.
		this.previous = SlideParser.current;
		SlideParser.current = SlideParser.readTowerItem( this.vertical, attributes );
	}
}
