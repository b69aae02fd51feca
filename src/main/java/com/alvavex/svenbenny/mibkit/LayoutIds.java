/*
 * Names the int identifiers of screen layouts, one constant per layout, for code that inflates
 * them. Each is a compile-time constant and so is copied into every class that uses it.
 */
package com.alvavex.svenbenny.mibkit;

public final class LayoutIds {
    /**
     * VerticalFragment.onCreateView inflates this as its root view.
     */
    public static final int root_vertical_fragment = 2130903106;
	public static final int media_activity_fragment = 2130903096;
	public static final int media_controller = 2130903097;
	public static final int scrubber_thumbnail = 2130903107;
	public static final int vertical = 2130903117;
	public static final int tower = 2130903116;
	public static final int slideshow = 2130903111;
	public static final int slide = 2130903110;
	public static final int toc_dialog = 2130903115;
	public static final int main_content = 2130903095;
	public static final int scrubber_view = 2130903108;
	public static final int vertical_loading_failed_fragment = 2130903119;
	public static final int vertical_loading = 2130903118;
	public static final int webview_dialog = 2130903120;

}
