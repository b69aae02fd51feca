/*
 * Reads a tile at start, and at end appends it to the current block and records that block in a
 * shared map under the tile's id.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.Vertical;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class TileElement implements ElementListener {
	final HashMap<String, Block> tiles;
	final Vertical vertical;

	TileElement( HashMap<String, Block> tiles, Vertical vertical ) {
		this.tiles = tiles;
		this.vertical = vertical;
	}

	@Override
	public final void end() {
		SlideParser.currentBlock.items.add( SlideParser.currentTile );
		// The map holds the enclosing block, not the tile, and a repeated tile id replaces the
		// earlier block.
		this.tiles.put( SlideParser.currentTile.id, SlideParser.currentBlock );
	}

	@Override
	public final void start( Attributes attributes ) {
		SlideParser.currentTile = SlideParser.readTile( this.vertical, attributes );
	}
}
