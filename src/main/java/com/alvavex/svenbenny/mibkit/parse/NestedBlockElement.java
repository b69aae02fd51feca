/*
 * Handles a block nested inside another block. Start saves the enclosing block and makes the newly
 * read block current. End adds the nested block to SlideParser.currentStack and restores the
 * enclosing block.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class NestedBlockElement implements ElementListener {
	final Vertical vertical;
	/**
	 * Holds a single saved block, written on each start and read back on the following end.
	 */
	public Block previous;

	NestedBlockElement( Vertical vertical ) {
		this.vertical = vertical;
	}

	@Override
	public final void end() {
		SlideParser.currentStack.addBlock( SlideParser.currentBlock );
		SlideParser.currentBlock = this.previous;
	}

	@Override
	public final void start( final Attributes attributes ) {
		this.previous = SlideParser.currentBlock;
		SlideParser.currentBlock = SlideParser.readBlock( this.vertical, attributes );
	}
}
