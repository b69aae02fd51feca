/*
 * Receives the store's reply to a product details request and passes it on keyed by product id.
 * The constructor indexes the products by store SKU and keeps the requested store items, so
 * WhiteLabelBillingManager.requeryProductDetails can send the same request again. On completion
 * each store detail is matched back through that index, the code is mapped with toResultCode, and
 * the listener gets the result.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.store.DetailsResponseListener;
import com.alvavex.svenbenny.billing.ProductInfo2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import android.util.LongSparseArray;

final class ProductDetailsCallback implements DetailsResponseListener {
	final WhiteLabelBillingManager					owner;

	ProductDetailsListener								listener;
	Map<String, ProductInfo>						productsBySku;

	/** used for queuing if Setup is being done */
	Collection<ProductInfo2>	pendingItems;

	public ProductDetailsCallback(WhiteLabelBillingManager owner, ProductDetailsListener listener,
	    Collection<ProductInfo> products, Collection<ProductInfo2> storeItems) {
		this.owner = owner;
		this.listener = listener;
		this.productsBySku = new HashMap<String, ProductInfo>();
		for (ProductInfo info : products) {
			// Products sharing a store id collapse to the last one put.
			productsBySku.put(info.storeProductId, info);
		}
		this.pendingItems = storeItems;
	}

	@Override
	public final void onDetailsComplete(int responseCode, Collection<ProductInfo2> inventory) {
		if (listener == null) {
			AppLogger.error(WhiteLabelBillingManager.TAG, "ProductDetails is complete but has no listener.");
		} else if (responseCode == 2) {
			owner.requeryProductDetails(this);
		} else {
			LongSparseArray<ProductInfo2> pidDetails = new LongSparseArray<ProductInfo2>();

			if (inventory != null) {
				for (ProductInfo2 detail : inventory) {
					ProductInfo pi = productsBySku.get(detail.sku);
					if (pi != null) {
						// E.g. a detail with sku "x" whose product has id 7 is stored under 7;
						// details whose sku has no product are dropped.
						pidDetails.put(pi.id, detail);
					}
				}
			}

			int resultCode = owner.toResultCode(responseCode);

			listener.onDetailsComplete(resultCode, pidDetails);
		}
	}
}
