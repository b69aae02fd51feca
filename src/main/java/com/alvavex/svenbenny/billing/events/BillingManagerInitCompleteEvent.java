package com.alvavex.svenbenny.billing.events;

/**
 * Posted when the store setup is done; 0 means billing works.
 */
public class BillingManagerInitCompleteEvent {
	public final int	mResponscode;

	public BillingManagerInitCompleteEvent(int responseCode) {
		mResponscode = responseCode;
	}
}
