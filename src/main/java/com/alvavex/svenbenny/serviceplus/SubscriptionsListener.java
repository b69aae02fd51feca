package com.alvavex.svenbenny.serviceplus;

import com.alvavex.svenbenny.serviceplus.pojos.ServicePlusSubscription;

import java.util.List;

/**
 * Gets the loaded subscriptions, or a separate call when there are none.
 */
public interface SubscriptionsListener {
	
	public void onSubscriptionsLoaded(List<ServicePlusSubscription> subscriptions);
	public void onSubscriptionsEmpty();
}
