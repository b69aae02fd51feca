package com.alvavex.svenbenny.mibkit.utils;

import android.util.DisplayMetrics;

/**
 * Places a page of the given (scaled) size in the middle of the screen: the paddings are the free
 * space above and beside it.
 */
public final class PageScale {
	public final int orientation;
	public final int height;
	public final int width;
	public int topPadding;
	public int sidePadding;

	public PageScale(DisplayMetrics metrics, int orientation, int height, int width) {
		this.orientation = orientation;
		this.height = height;
		this.width = width;
		// Example: a 1080 wide page on a 1080x1920 screen that is 1440 high gives side 0, top 240.
		this.topPadding = Math.max(0, (metrics.heightPixels - height) / 2);
		this.sidePadding = Math.max(0, (metrics.widthPixels - width) / 2);
	}
}
