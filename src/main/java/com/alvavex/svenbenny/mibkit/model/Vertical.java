package com.alvavex.svenbenny.mibkit.model;

import android.content.res.Configuration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A parsed vertical.xml: a tower and a deck, with a second pair for landscape when hasSecondary
 * is set. Sizes are in issue units, or in pixels when parsed with scaling.
 */
public class Vertical implements Serializable {
	public String id;
	public String name;
	public String issueId;
	/** Directory of the vertical, its file sources are relative to it. */
	public String path;
	public int width;
	public int height;
	public int orientation;
	public boolean hasSecondary;
	public Tower primaryTower;
	public Tower secondaryTower;
	public Deck primaryDeck;
	public Deck secondaryDeck;
	/** Blocks that carry an index entry, by block id. */
	public final HashMap<String, Block> entries = new HashMap<String, Block>();
	/** The block holding each tile, by tile id. */
	public final HashMap<String, Block> tiles = new HashMap<String, Block>();

	/**
	 * @return the block with the given id in any tower or slide (popup blocks are found this way),
	 *         or null
	 */
	public Block findBlock( String blockId ) {
		for ( Tower tower : new Tower[] { primaryTower, secondaryTower } ) {
			if ( tower != null ) {
				Block block = find( tower.blocks, blockId );
				if ( block != null )
					return block;
			}
		}
		for ( Deck deck : new Deck[] { primaryDeck, secondaryDeck } ) {
			if ( deck != null ) {
				for ( Slide slide : deck.slides ) {
					Block block = find( slide.blocks, blockId );
					if ( block != null )
						return block;
				}
			}
		}
		return null;
	}

	private static Block find( List<Block> blocks, String blockId ) {
		for ( Block block : blocks ) {
			if ( blockId.equals( block.id ) )
				return block;
		}
		return null;
	}

	private boolean secondary() {
		return hasSecondary && orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * @return the tower for the orientation the vertical was parsed for
	 */
	public Tower getTower() {
		return secondary() && secondaryTower != null ? secondaryTower : primaryTower;
	}

	/**
	 * @return the deck for the orientation the vertical was parsed for
	 */
	public Deck getDeck() {
		return secondary() && secondaryDeck != null ? secondaryDeck : primaryDeck;
	}
}
