package com.alvavex.svenbenny.mibkit.listener;

import com.alvavex.svenbenny.mibkit.model.Block;

/**
 * Hears from the verticals of the reader.
 */
public interface VerticalListener {

	/**
	 * A clickable area asks for the given block to be shown as a popup.
	 */
	void onShowBlock(Block block);
}
