// Stand-in for Amazon In-App Purchasing's ItemDataResponse: the items by sku and the request status.
package com.amazon.inapp.purchasing;

import java.util.Map;

public final class ItemDataResponse {
  public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

  private final ItemDataRequestStatus status;
  private final Map<String, Item> items;

  public ItemDataResponse(ItemDataRequestStatus status, Map<String, Item> items) {
    this.status = status;
    this.items = items;
  }

  public ItemDataRequestStatus getItemDataRequestStatus() {
    return status;
  }

  public Map<String, Item> getItemData() {
    return items;
  }
}
