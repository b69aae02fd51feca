/*
 * Gives code the numeric ids to look up reader views by, such as the pager and scrubber that
 * IssueViewBuilder finds.
 */
package com.alvavex.svenbenny.mibkit;

/**
 * These view ids are fixed literals, pinned to their names in res/values/public.xml.
 */
public final class ViewIds {
	/**
	 * The ids run consecutively; changing one here without changing public.xml makes its lookup
	 * find no view.
	 */
	public static final int root_vertical_frame = 2131034368;
	public static final int vertical_name = 2131034369;
	public static final int progress_bar = 2131034370;
	public static final int progress_text = 2131034371;
	public static final int error_reason = 2131034372;
	public static final int retry_button = 2131034373;
	public static final int deckViewPager = 2131034374;
	public static final int bookmarkIcon = 2131034375;
	public static final int verticalFrame = 2131034376;
	public static final int TowerView = 2131034377;
	public static final int pager = 2131034378;
	public static final int scrubber_drawer = 2131034379;
	public static final int scrubber_list = 2131034380;
}
