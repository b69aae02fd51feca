// Stand-in for the Google Play in-app billing service (IInAppBillingService, billing API 3) that the
// Play Store app provides. Billing is supported and each requested sku is for sale at one price, but
// unpaid: the buy request answers 0 with a BUY_INTENT naming the store app's checkout, which is not
// rebuilt (it would answer RESPONSE_CODE 1, not completed); no purchase completes and the user owns
// nothing.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class IInAppBillingService {
  /** The service the app talks to. */
  public static IInAppBillingService instance = new IInAppBillingService();

  public int isBillingSupported(int apiVersion, String packageName, String type) {
    return 0;
  }

  public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
    ArrayList<String> details = new ArrayList<>();
    for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
      details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"$1.99\"}");
    }
    Bundle bundle = response(0);
    bundle.putStringArrayList("DETAILS_LIST", details);
    return bundle;
  }

  public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
    Intent checkout = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
        .putExtra("sku", sku).putExtra("type", type);
    Bundle bundle = response(0);
    bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, checkout,
        PendingIntent.FLAG_IMMUTABLE));
    return bundle;
  }

  public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
    Bundle bundle = response(0);
    bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
    bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
    bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
    return bundle;
  }

  private static Bundle response(int code) {
    Bundle bundle = new Bundle();
    bundle.putInt("RESPONSE_CODE", code);
    return bundle;
  }
}
