package com.alvavex.svenbenny.serviceplus;

/**
 * Told whether posting purchase updates succeeded.
 */
public interface UpdatesCallback {

	public void onSuccess();
	public void onFailure();
}
