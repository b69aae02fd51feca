/*
 * Holds public int constants, one for each named integer value used by page indicators, the
 * slideshow and the teethbar. Each is static final with a constant initializer, so its value is
 * copied into every class that reads it, and a change needs those classes recompiled.
 */
package com.alvavex.svenbenny.mibkit;

public final class IntegerIds {
	public static final int default_rectPageIndicator_fadeLength = 2131427334;
	public static final int default_rectPageIndicator_fadeDelay = 2131427333;
	public static final int default_underline_indicator_fade_length=2131427344;
	public static final int default_underline_indicator_fade_delay=2131427343;
	public static final int default_title_indicator_line_position = 2131427342;
	public static final int default_title_indicator_footer_indicator_style = 2131427341;
	public static final int default_slideShow_slidePageTransition_scrollDuration = 2131427340;
	public static final int default_slideShow_offscreenPageLimit = 2131427338;
	public static final int default_slideShow_fadePageTransition_scrollDuration = 2131427337;
	public static final int default_deckViewIndicator_orientation = 2131427332;
	public static final int default_slideShow_pageTransition_scrollDuration = 2131427339;
	public static final int default_slideShow_autoPlayInterval = 2131427336;
	public static final int default_slideShowIndicator_orientation = 2131427335;
	public static final int default_circle_indicator_orientation = 2131427331;
	public static final int brand_a_layer_order_mode = 2131427330;
	public static final int teethbar_fade_length = 2131427350;
	public static final int teethbar_fade_delay = 2131427349;
	/**
	 * Separate from default_slideShow_offscreenPageLimit and has its own value, so pick the one
	 * that matches the setting being read.
	 */
	public static final int offscreenPageLimit = 2131427348;
}
