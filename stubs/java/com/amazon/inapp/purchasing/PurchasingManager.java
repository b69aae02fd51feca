// Stand-in for Amazon In-App Purchasing's PurchasingManager. It answers on the main thread like the
// real one, unpaid: each requested sku is an entitlement for sale at one price, every purchase
// fails and the user owns nothing.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager {
  static final String USER_ID = "stand-in-user";
  private static BasePurchasingObserver observer;

  private PurchasingManager() {
  }

  public static void registerObserver(BasePurchasingObserver purchasingObserver) {
    observer = purchasingObserver;
  }

  public static void initiateItemDataRequest(Set<String> skus) {
    Map<String, Item> items = new HashMap<>();
    for (String sku : skus) {
      items.put(sku, new Item("$1.99", Item.ItemType.ENTITLED));
    }
    ItemDataResponse response = new ItemDataResponse(ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL, items);
    answer(() -> observer.onItemDataResponse(response));
  }

  public static void initiatePurchaseRequest(String sku) {
    PurchaseResponse response = new PurchaseResponse(USER_ID, PurchaseResponse.PurchaseRequestStatus.FAILED, null);
    answer(() -> observer.onPurchaseResponse(response));
  }

  public static void initiatePurchaseUpdatesRequest(Offset offset) {
    PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(USER_ID,
        PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, Collections.<Receipt>emptySet(),
        Collections.<String>emptySet(), offset, false);
    answer(() -> observer.onPurchaseUpdatesResponse(response));
  }

  private static void answer(Runnable callback) {
    new Handler(Looper.getMainLooper()).post(callback);
  }
}
