package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Posted with the result of a purchase (1 bought) and the product it concerns.
 */
public class ProductPurchasedEvent {
    public final int mResult;
    public final ProductInfo mProduct;

    public ProductPurchasedEvent(int result, ProductInfo product) {
        mResult = result;
        mProduct = product;
    }
}
