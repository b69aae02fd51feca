package com.alvavex.svenbenny.mibkit.utils;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * The default slot size of a vertical and the hot zones of the screen.
 */
public final class Dimensions {
	public static final int ZONE_NONE = 0;
	public static final int ZONE_LEFT = 1;
	public static final int ZONE_RIGHT = 2;
	/** Width of a hot zone at the side of the page, in issue units. */
	public static final int HOT_ZONE_WIDTH = 60;

	public final int slotWidth;
	public final int slotHeight;

	private Dimensions( int slotWidth, int slotHeight ) {
		this.slotWidth = slotWidth;
		this.slotHeight = slotHeight;
	}

	/**
	 * A slot of a vertical of the given size fills the vertical.
	 */
	public static Dimensions compute( int width, int height ) {
		return new Dimensions( width, height );
	}

	/**
	 * @return ZONE_LEFT or ZONE_RIGHT for a tap beside the page or on its outer HOT_ZONE_WIDTH
	 *         (scaled) at either side, else ZONE_NONE
	 */
	public static int getHotZone( MotionEvent event, DisplayMetrics metrics, int orientation, float scaleFactor, PageScale pageScale ) {
		float zone = HOT_ZONE_WIDTH * scaleFactor;
		int side = pageScale != null ? pageScale.sidePadding : 0;
		if ( event.getX() < side + zone )
			return ZONE_LEFT;
		if ( event.getX() > metrics.widthPixels - side - zone )
			return ZONE_RIGHT;
		return ZONE_NONE;
	}
}
