package com.alvavex.svenbenny.store;

import com.alvavex.svenbenny.billing.ProductInfo2;

import java.util.Collection;

public interface DetailsResponseListener {
	void onDetailsComplete(int responseCode, Collection<ProductInfo2> inventory);
}
