package com.alvavex.svenbenny.serviceplus;

import android.os.Binder;

/**
 * Binder that hands the bound FulfillmentService to a client in the same process.
 */
public final class ServiceBinder extends Binder {

	public final FulfillmentService service;

	public ServiceBinder(FulfillmentService service) {
		super();
		this.service = service;
	}
}
