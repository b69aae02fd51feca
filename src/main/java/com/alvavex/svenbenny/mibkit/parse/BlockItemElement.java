/*
 * Reads a block item at start into SlideParser.currentBlockItem, and at end places it in the
 * current block. If that block already holds a slideshow, the item is wrapped in a new block and
 * added to the slideshow instead. This relies on the slideshow being added to currentBlock.items
 * before this element ends.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;
import android.util.Pair;

import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;
import com.alvavex.svenbenny.mibkit.model.Vertical;

import org.xml.sax.Attributes;

final class BlockItemElement implements ElementListener {
	final Vertical vertical;

	BlockItemElement( Vertical vertical ) {
		this.vertical = vertical;
	}

	@Override
	public final void end() {
		// the item goes into the first slideshow of the block, or into the block itself if there is none
		for ( AbstractBlockItem item : SlideParser.currentBlock.items ) {
			if ( SlideShowBlock.class.isInstance( item ) ) {
				final AbstractBlockItem nextItem = item;
				Block newBlock = new Block();
				newBlock.items.add( SlideParser.currentBlockItem );
				// The wrapper block takes the default slot size, with first as width and second as
				// height.
				Pair<Integer, Integer> dimensions = SlideParser.defaultSlotSize();
				newBlock.width = dimensions.first;
				newBlock.height = dimensions.second;

				((SlideShowBlock) nextItem).addBlock( newBlock );
				// Returning here keeps the item out of currentBlock.items, so it sits only inside
				// the slideshow, and any later slideshow in the same block is not considered.
				return;
			}
		}
		SlideParser.currentBlock.items.add( SlideParser.currentBlockItem );
	}

	@Override
	public final void start( Attributes attributes ) {
		// The vertical passed to the constructor is handed on to readBlockItem for every item this
		// listener reads.
		SlideParser.currentBlockItem = SlideParser.readBlockItem( this.vertical, attributes );
	}
}
