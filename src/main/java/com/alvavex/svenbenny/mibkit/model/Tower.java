package com.alvavex.svenbenny.mibkit.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The scrolling column of blocks of a vertical.
 */
public class Tower implements Serializable {
	public final ArrayList<Block> blocks = new ArrayList<Block>();

	public void visitItems( BlockItemListener listener ) {
		for ( Block block : blocks ) {
			block.visitItems( listener );
		}
	}
}
