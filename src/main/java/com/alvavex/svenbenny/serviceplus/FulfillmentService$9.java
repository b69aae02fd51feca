package com.alvavex.svenbenny.serviceplus;

import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends each purchase the Google Play store holds to the backend for fulfillment, one synchronous
 * request each, so it must run off the main thread.
 */
public final class FulfillmentService$9 implements Runnable {
  final FulfillmentService service;

  public FulfillmentService$9(FulfillmentService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    for (String type : new String[] {"inapp", "subs"}) {
      Bundle purchases = IInAppBillingService.instance.getPurchases(3, service.getPackageName(), type, null);
      if (purchases.getInt("RESPONSE_CODE") != 0) {
        continue;
      }
      List<String> data = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
      List<String> signatures = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
      for (int i = 0; i < data.size(); i++) {
        Map<String, Object> purchase = new HashMap<String, Object>(3);
        purchase.put("purchase_data", data.get(i));
        purchase.put("signature", signatures.get(i));
        purchase.put("session_token", service.sessionToken);
        try {
          service.backend.postSynchronousGooglePurchase(purchase);
        } catch (Throwable th) {
          Log.e(FulfillmentService.TAG, "Unable to fulfill purchase", th);
        }
      }
    }
  }
}
