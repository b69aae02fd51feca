package com.alvavex.svenbenny.billing;

/**
 * A product as the store knows it: its sku, its type (0 issue, 1 subscription, 2 consumable) and
 * the price the store shows for it.
 */
public class ProductInfo2 {
	public final String	sku;
	public final int		type;
	public final String	price;

	public ProductInfo2(String sku) {
		this(sku, -1, null);
	}

	public ProductInfo2(String sku, int type) {
		this(sku, type, null);
	}

	public ProductInfo2(String sku, int type, String price) {
		this.sku = sku;
		this.type = type;
		this.price = price;
	}
}
