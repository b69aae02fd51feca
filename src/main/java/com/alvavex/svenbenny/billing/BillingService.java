package com.alvavex.svenbenny.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;

/**
 * One store (Google Play or Amazon); it reports every answer to the listener given to initialize.
 */
public interface BillingService {
	void initialize(Context context, String config, PurchaseListener listener);

	void purchase(Activity activity, ProductInfo2 product, String payload);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void restorePurchases();

	boolean cancelPurchase(ProductInfo2 product);

	void requestItemData(Collection<ProductInfo2> products);
}
