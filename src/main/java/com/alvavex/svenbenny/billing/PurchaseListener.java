package com.alvavex.svenbenny.billing;

import java.util.Collection;

/**
 * Told the answers of a store: setup, item data, purchases and restores, each with its code.
 */
public interface PurchaseListener {
	void onSetupFinished(int responseCode);

	void onItemData(int responseCode, Collection<ProductInfo2> items);

	void onPurchase(int responseCode, ProductInfo2 product);

	void onRestore(int responseCode, boolean restored);
}
