package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Asks for the purchase of a product.
 */
public final class PurchaseProductEvent {
    public final ProductInfo mProduct;

    public PurchaseProductEvent(ProductInfo product) {
        this.mProduct = product;
    }
}
