package com.alvavex.svenbenny.serviceplus;

/**
 * Told whether the backend took the push registration.
 */
public interface RegistrationCallback {

	public void onRegistered();
	public void onRegistrationFailed();
	
}
