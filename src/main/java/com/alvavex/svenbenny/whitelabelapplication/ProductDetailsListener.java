/*
 * Callback contract receiving mapped result codes and store details keyed by product id.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.billing.ProductInfo2;

import android.util.LongSparseArray;

public interface ProductDetailsListener {

	void onDetailsComplete(int responseCode, LongSparseArray<ProductInfo2> inventory);
}
