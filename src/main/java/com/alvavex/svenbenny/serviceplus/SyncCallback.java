package com.alvavex.svenbenny.serviceplus;

/**
 * Told when a sync starts and when it ends.
 */
public interface SyncCallback {

	public void onSyncStarted();
	public void onSyncFinished();
	
}
