/*
 * Passes the backend's reply for an entitlement purchase to the responder's observer: code 0 with
 * the receipt SKU on connect, code 1 on disconnect.
 */
package com.alvavex.svenbenny.amazon;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.alvavex.svenbenny.serviceplus.ConnectionCallback;

final class EntitledFulfillmentCallback
  implements ConnectionCallback
{
  final PurchaseCallbacks responder;
  final PurchaseResponse response;

  EntitledFulfillmentCallback(PurchaseCallbacks paramPurchaseCallbacks, PurchaseResponse paramPurchaseResponse)
  {
    this.responder = paramPurchaseCallbacks;
    this.response = paramPurchaseResponse;
  }

  @Override
  public final void onConnected()
  {
    this.responder.observer.onPurchaseFailed(0, this.response.getReceipt().getSku());
  }

  @Override
  public final void onDisconnected()
  {
    // No SKU is passed here, so the listener gets a ProductInfo2 built from null.
    this.responder.observer.onPurchaseFailed(1, null);
  }
}
