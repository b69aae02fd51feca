/*
 * Declares completion callbacks, one carrying a boolean result, one without.
 */
package com.alvavex.svenbenny.serviceplus;

public interface FlagListener {

	public void onDoneWithResult(boolean result);
	public void onDone();
}
