/*
 * Declares two callbacks without arguments, one on connect, one on disconnect.
 */
package com.alvavex.svenbenny.serviceplus;

public interface ConnectionCallback {

	public void onConnected();
	public void onDisconnected();
	
}
