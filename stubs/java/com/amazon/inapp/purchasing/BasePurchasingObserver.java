// Stand-in for Amazon In-App Purchasing's BasePurchasingObserver: the callbacks do nothing until overridden.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
  public BasePurchasingObserver(Context context) {
  }

  public void onItemDataResponse(ItemDataResponse response) {
  }

  public void onPurchaseResponse(PurchaseResponse response) {
  }

  public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
  }
}
