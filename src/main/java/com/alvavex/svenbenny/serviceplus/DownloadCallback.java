package com.alvavex.svenbenny.serviceplus;

/**
 * Told whether the backend took the report of a finished download: onDownloadFinished when it
 * did, onDownloadStarted when the download is still to be reported.
 */
public interface DownloadCallback {

	public void onDownloadStarted();
	public void onDownloadFinished();
	
}
