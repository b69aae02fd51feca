package com.alvavex.svenbenny.applib;

/**
 * Constants shared by the app; the activities that implement it are the app's own screens.
 */
public interface AppConstants {

    /** Broadcast when the connection to the fulfillment backend is lost. */
    String ACTION_CONNECTION_LOST = "com.alvavex.svenbenny.action.CONNECTION_LOST";
    /** Broadcast when the library holds no products. */
    String ACTION_NO_PRODUCTS = "com.alvavex.svenbenny.action.NO_PRODUCTS";
    /** Broadcast when the product list changed. */
    String ACTION_PRODUCTS_CHANGED = "com.alvavex.svenbenny.action.PRODUCTS_CHANGED";
    /** Broadcast with the result of a purchase. */
    String ACTION_PURCHASE_RESULT = "com.alvavex.svenbenny.action.PURCHASE_RESULT";

    /** Fragment tag of the issue reader. */
    String ISSUE_CONTENT_FRAGMENT_TAG = "issue_content_fragment";

    boolean appboyEnabled = true;
    boolean pushEnabled = true;
}
