/*
 * Reads a stack at start. At end, it moves every ImageBlock item of the current block into the
 * stack, each wrapped in its own block of default slot size. The stack itself then replaces those
 * images in the block.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;
import android.util.Pair;

import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class StackElement implements ElementListener {

	@Override
	public final void end() {		
		// Images are collected first because removing them while iterating over currentBlock.items
		// would throw ConcurrentModificationException.
		ArrayList<AbstractBlockItem> images = new ArrayList<AbstractBlockItem>();
		for ( AbstractBlockItem item : SlideParser.currentBlock.items ) {
			if ( ImageBlock.class.isInstance( item ) ) {
				images.add( item );
			}
		}
		// each image is moved into its own block inside the stack
		for ( int i = 0; i < images.size(); i++ ) {
			Block block = new Block();
			block.items.add( images.get( i ) );
			// Every wrapper block gets the same default size, with first as width and second as
			// height.
			Pair<Integer, Integer> dimensions = SlideParser.defaultSlotSize();
			block.width = dimensions.first;
			block.height = dimensions.second;
			SlideParser.currentStack.addBlock( block );
		}
		SlideParser.currentBlock.items.removeAll( images );
		// For items [text, image A, image B], the stack receives blocks for A then B, and the
		// items become [text, stack]. The stack is appended last, not placed where the images
		// were.
		SlideParser.currentBlock.items.add( SlideParser.currentStack );
	}

	@Override
	public final void start( final Attributes attributes ) {
		// The stack is current from start, so nested elements ending before this one can add to
		// it.
		SlideParser.currentStack = SlideParser.readStack( attributes );
	}
}
