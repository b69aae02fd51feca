package com.alvavex.svenbenny.store;

import com.alvavex.svenbenny.billing.ProductInfo2;

import java.util.Collection;

/**
 * A product details request queued while the store setup runs; sent when it is done.
 */
public final class PendingDetailsRequest implements Runnable {
	final BillingManager						manager;
	final Collection<ProductInfo2>		items;
	final DetailsResponseListener		listener;

	public PendingDetailsRequest(BillingManager manager, Collection<ProductInfo2> items, DetailsResponseListener listener) {
		this.manager = manager;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public final void run() {
		manager.queryProductDetails(items, listener);
	}
}
