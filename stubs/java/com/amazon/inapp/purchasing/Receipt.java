// Stand-in for Amazon In-App Purchasing's Receipt: proof of one purchase.
package com.amazon.inapp.purchasing;

public final class Receipt {
  private final String sku;
  private final Item.ItemType type;
  private final String token;
  private final SubscriptionPeriod period;

  public Receipt(String sku, Item.ItemType type, String token, SubscriptionPeriod period) {
    this.sku = sku;
    this.type = type;
    this.token = token;
    this.period = period;
  }

  public String getSku() {
    return sku;
  }

  public Item.ItemType getItemType() {
    return type;
  }

  public String getPurchaseToken() {
    return token;
  }

  public SubscriptionPeriod getSubscriptionPeriod() {
    return period;
  }
}
