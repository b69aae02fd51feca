package com.alvavex.svenbenny.store;

public interface BillingInitListener {
	void onBillingInit(boolean success);
}
