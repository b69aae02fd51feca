package com.alvavex.svenbenny.serviceplus;

/**
 * Told when a download starts and when it ends.
 */
public interface DownloadCallback {

	public void onDownloadStarted();
	public void onDownloadFinished();
	
}
