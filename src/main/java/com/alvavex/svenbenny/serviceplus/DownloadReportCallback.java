package com.alvavex.svenbenny.serviceplus;

/**
 * Told whether the backend took the report of a finished download: onReported when it did,
 * onNotReported when the download is still to be reported.
 */
public interface DownloadReportCallback {

	public void onNotReported();
	public void onReported();
	
}
