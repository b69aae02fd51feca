// Stand-in for Amazon In-App Purchasing's Item: a sku for sale, its type and price.
package com.amazon.inapp.purchasing;

public final class Item {
  public enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }

  private final String price;
  private final ItemType type;

  public Item(String price, ItemType type) {
    this.price = price;
    this.type = type;
  }

  public String getPrice() {
    return price;
  }

  public ItemType getItemType() {
    return type;
  }
}
