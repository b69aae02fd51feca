package com.alvavex.svenbenny.billing.events;

/**
 * Posted when the store has restored the purchases; 0 means it worked, restored that the user
 * owns purchases.
 */
public class BillingManagerRestoreCompleteEvent {
	public final int		mResponscode;
	public final boolean	mRestored;

	public BillingManagerRestoreCompleteEvent(int responseCode, boolean restored) {
		mResponscode = responseCode;
		mRestored = restored;
	}
}
