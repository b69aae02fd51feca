package com.alvavex.svenbenny.billing;

import android.app.Activity;

import com.alvavex.svenbenny.store.BillingManager;
import com.alvavex.svenbenny.store.PurchaseResponseListener;

public final class BillingHelper {

	private BillingHelper() {
	}

	/**
	 * Buys the product from the store; the listener is told the store's response code.
	 */
	public static void launchPurchaseFlow(Activity activity, ProductInfo2 product, PurchaseResponseListener listener) {
		BillingManager.instance.purchaseListener = listener;
		BillingManager.store.purchase(activity, product, null);
	}
}
