package com.alvavex.svenbenny.mibkit.events;

import com.alvavex.svenbenny.mibkit.services.download.DownloadListener;

/**
 * Asks for one vertical of an issue to be downloaded, or for its download to be given a new
 * priority.
 */
public final class DownloadVerticalEvent {
	public final String issueUrl;
	public final String userAgent;
	public final String downloadDir;
	public final String verticalId;
	public final DownloadListener listener;
	public final int priority;

	public DownloadVerticalEvent(String issueUrl, String userAgent, String downloadDir, String verticalId, DownloadListener listener, int priority) {
		this.issueUrl = issueUrl;
		this.userAgent = userAgent;
		this.downloadDir = downloadDir;
		this.verticalId = verticalId;
		this.listener = listener;
		this.priority = priority;
	}
}
