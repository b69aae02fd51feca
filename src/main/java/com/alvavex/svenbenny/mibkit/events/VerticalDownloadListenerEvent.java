package com.alvavex.svenbenny.mibkit.events;

import com.alvavex.svenbenny.mibkit.services.download.DownloadListener;

/**
 * Tells the download side about a listener of a vertical download; type 1 removes it.
 */
public final class VerticalDownloadListenerEvent {
	public final int type;
	public final DownloadListener listener;
	public final String issueUrl;
	public final String verticalId;

	public VerticalDownloadListenerEvent(int type, DownloadListener listener, String issueUrl, String verticalId) {
		this.type = type;
		this.listener = listener;
		this.issueUrl = issueUrl;
		this.verticalId = verticalId;
	}
}
