package com.alvavex.svenbenny.mibkit.model;

/**
 * Side a block is aligned to; the margin on that side is kept free.
 */
public enum Alignment {
	LEFT, CENTER, RIGHT, TOP, BOTTOM
}
