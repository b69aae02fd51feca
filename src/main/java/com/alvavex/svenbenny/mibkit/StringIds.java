/*
 * Holds int identifiers of user-facing text: browser button titles, download notification
 * templates, vertical download messages, link dialog texts and dialog buttons. Each is a
 * compile-time constant, copied into the code that reads it.
 */
package com.alvavex.svenbenny.mibkit;

public final class StringIds {
	public static final int browser_forward_button_title = 2131099674;
	public static final int download_notification_title_template = 2131099745;
	public static final int browser_back_button_title = 2131099672;
	/**
	 * One of four vertical_ entries, with vertical_download_failed, vertical_download_retry and
	 * vertical_loading_failed, that cover the download and failure states.
	 */
	public static final int vertical_download_no_connection = 2131099939;
	public static final int library_name = 2131099798;
	public static final int title_activity_media_activity_fragment = 2131099932;
	public static final int action_pause = 2131099657;
	public static final int vertical_download_failed = 2131099938;
	public static final int vertical_download_retry = 2131099940;
	public static final int open_link_dialog_header_message = 2131099856;
	public static final int download_notification_placeholder_text_template = 2131099744;
	public static final int open_link_dialog_title = 2131099857;
	public static final int dialog_button_YES = 2131099742;
	public static final int browser_external_button_title = 2131099673;
	public static final int vertical_loading_failed = 2131099941;
	public static final int dialog_button_NO = 2131099740;
	public static final int action_cancel = 2131099656;
	public static final int browser_refresh_button_title = 2131099675;
	public static final int dialog_button_OK = 2131099741;
}
