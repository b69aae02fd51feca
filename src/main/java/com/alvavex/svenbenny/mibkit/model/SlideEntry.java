package com.alvavex.svenbenny.mibkit.model;

import java.io.Serializable;

/**
 * Index entry of a block: its title and the last image of the block as thumbnail.
 */
public class SlideEntry implements Serializable {
	public String blockId;
	public String title;
	public String imagePath;
}
