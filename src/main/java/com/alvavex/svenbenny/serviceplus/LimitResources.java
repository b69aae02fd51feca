/*
 * Holds one int constant, named for a maximum request size.
 */
package com.alvavex.svenbenny.serviceplus;

public final class LimitResources {

	public static final int max_request_size;

	static {
		max_request_size = 2131427347;
	}
}
