/*
 * Turns the store's purchase response for one product into the app's result code and reports it
 * twice: to the given PurchaseCallback, then as a ProductPurchasedEvent on the default EventBus.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.store.PurchaseResponseListener;
import com.alvavex.svenbenny.whitelabelapplication.events.ProductPurchasedEvent;
import de.greenrobot.event.EventBus;

final class PurchaseResponseCallback implements PurchaseResponseListener {
	final WhiteLabelBillingManager			owner;

	ProductInfo							product;
	PurchaseCallback				listener;

	public PurchaseResponseCallback(WhiteLabelBillingManager owner,
	    ProductInfo info, PurchaseCallback listener) {
		this.owner = owner;
		this.product = info;
		this.listener = listener;
	}

	@Override
	public final void onPurchaseComplete(int responseCode) {
		// Without a listener nothing is reported, not even the bus event.
		if (listener == null) {
			AppLogger.error(WhiteLabelBillingManager.TAG, "Purchase is complete but has no listener. product: " + product);
		} else {
			// Uses the same mapping as product details, e.g. 0 becomes 1.
			int resultCode = owner.toResultCode(responseCode);
			listener.onPurchaseResult(resultCode, product);
			EventBus.getDefault().post(new ProductPurchasedEvent(resultCode, product));
		}
	}
}
