/*
 * Reports a purchase's result code and product back to its caller.
 */
package com.alvavex.svenbenny.whitelabelapplication;

interface PurchaseCallback {
    void onPurchaseResult(int result, ProductInfo product);
}
