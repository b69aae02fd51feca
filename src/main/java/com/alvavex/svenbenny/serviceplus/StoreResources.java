/*
 * Holds two int constants, each named for a store, set statically.
 */
package com.alvavex.svenbenny.serviceplus;

public final class StoreResources {
	
	public static final int store_amazon;
	public static final int store_google;

	static {
		store_amazon = 2131230745;
		store_google = 2131230746;
	}
}
