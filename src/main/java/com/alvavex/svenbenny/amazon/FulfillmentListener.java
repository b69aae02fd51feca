package com.alvavex.svenbenny.amazon;

/**
 * Told how the backend took a receipt (0 taken, otherwise a failure code).
 */
interface FulfillmentListener
{
  void onPurchaseFailed(int code, String sku);

  void onPurchaseUpdatesFailed(int code);
}
