/*
 * Passes the backend's reply for a subscription purchase to the responder's observer: code 0 on
 * connect or code 1 on disconnect, both with the receipt's SKU.
 */
package com.alvavex.svenbenny.amazon;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.alvavex.svenbenny.serviceplus.ConnectionCallback;

final class SubscriptionFulfillmentCallback
  implements ConnectionCallback
{
  final PurchaseCallbacks responder;
  final PurchaseResponse response;

  SubscriptionFulfillmentCallback(PurchaseCallbacks paramPurchaseCallbacks, PurchaseResponse paramPurchaseResponse)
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
    this.responder.observer.onPurchaseFailed(1, this.response.getReceipt().getSku());
  }
}
