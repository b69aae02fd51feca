package com.alvavex.svenbenny.whitelabelapplication.events;

import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

/**
 * Clears the "new" badge of a product.
 */
public final class RemoveBadgeEvent {
    public final ProductInfo product;

    public RemoveBadgeEvent(ProductInfo product) {
        this.product = product;
    }
}
