package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.util.Collection;
import java.util.List;

/**
 * Gets the loaded subscriptions, or a separate call when there are none; once listening to a
 * service, also its subscription products whenever a library request loads them.
 */
public interface SubscriptionsListener {
	
	public default void onSubscriptionsLoaded(List<ServicePlusSubscription> subscriptions) {}
	public default void onSubscriptionsEmpty() {}
	public default void onSubscriptionsChanged(Collection<ProductInfo> products) {}

	/** Listens to the given service; null stops listening to the running one. */
	public default void listen(FulfillmentService service) {
		FulfillmentService current = FulfillmentService.getInstance();
		if (current != null) {
			current.subscriptionsListeners.remove(this);
		}
		if (service != null) {
			service.subscriptionsListeners.add(this);
		}
	}
}
