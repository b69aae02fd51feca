package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.billing.ProductInfo2;

public interface ProductDetailsListener {

	/**
	 * The code given here is already converted by toResultCode, or 99 when billing is not ready.
	 */
	void onDetailsComplete(int responseCode, android.support.v4.d.e_2<ProductInfo2> inventory);
}
