/*
 * Holds a slide's id, height and blocks in order; visitItems hands every block's items, slide show
 * contents included, to the listener.
 */
package com.alvavex.svenbenny.mibkit.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a deck, holding blocks.
 */
public class Slide implements Serializable {
	public String id;
	public int height;
	public final ArrayList<Block> blocks = new ArrayList<Block>();

	public void visitItems( BlockItemListener listener ) {
		for ( Block block : blocks ) {
			block.visitItems( listener );
		}
	}
}
