package com.alvavex.svenbenny.store;

public interface PurchaseResponseListener {
	void onPurchaseComplete(int responseCode);
}
