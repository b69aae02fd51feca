package com.alvavex.svenbenny.mibkit.parse;

import android.sax.ElementListener;

import com.alvavex.svenbenny.mibkit.model.Vertical;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class SlideParser$17 implements ElementListener {
	final HashMap map;
	final Vertical vertical;

	SlideParser$17( HashMap map, Vertical vertical ) {
		this.map = map;
		this.vertical = vertical;
	}

	@Override
	public final void end() {
		// The tile is added to the current block and also indexed by the tile id, mapping to the
		// enclosing block rather than the tile.
		SlideParser.current.items.add( SlideParser.currentTile );
		this.map.put( SlideParser.currentTile.id, SlideParser.current );
	}

	@Override
	public final void start( Attributes attributes ) {
		SlideParser.currentTile = SlideParser.readTile( this.vertical, attributes );
	}
}
