/*
 * Reads a slide entry for the current block at start; at end attaches it to that block, registers
 * the block in the shared id map and copies an image URI into the entry.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class EntryElement implements ElementListener {
	final HashMap<String, Block> entries;

	EntryElement( HashMap<String, Block> entries ) {
		this.entries = entries;
	}

	@Override
	public final void end() {
		// The entry read at start is linked to the block here, so the block must still be current
		// when this element ends.
		SlideParser.currentBlock.slideEntry = SlideParser.currentSlideEntry;
		// A later block with the same id replaces the earlier entry in the map.
		this.entries.put( SlideParser.currentBlock.id, SlideParser.currentBlock );
		// If the block holds several ImageBlock items, the last one's URI wins as imagePath; with
		// none, imagePath is left unchanged.
		for ( AbstractBlockItem blockItem: SlideParser.currentBlock.items ) {
			if ( blockItem instanceof ImageBlock ) {
				SlideParser.currentSlideEntry.imagePath = ((ImageBlock) blockItem).getUri().toString();
			}
		}
	}

	@Override
	public final void start( final Attributes attributes ) {
		// readSlideEntry receives currentBlock, so a block must already be current when the entry
		// starts.
		SlideParser.currentSlideEntry = SlideParser.readSlideEntry( SlideParser.currentBlock, attributes );
	}
}
