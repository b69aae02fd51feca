package com.alvavex.svenbenny.mibkit.model;

/**
 * Visitor over the items of blocks, see {@link Block#visitItems(BlockItemListener)}.
 */
public interface BlockItemListener {
	void onBlockItem(AbstractBlockItem item);
}
