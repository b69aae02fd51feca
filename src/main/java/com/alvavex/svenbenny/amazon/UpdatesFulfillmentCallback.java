/*
 * Turns the backend's reply to posted purchase updates into a code for the responder's observer: 0
 * on success, 1 on failure. AmazonPurchaseObserver treats any nonzero code as a reason to clear
 * the saved restore offset.
 */
package com.alvavex.svenbenny.amazon;

import com.alvavex.svenbenny.serviceplus.UpdatesCallback;

final class UpdatesFulfillmentCallback
  implements UpdatesCallback
{
  final PurchaseCallbacks responder;

  UpdatesFulfillmentCallback(PurchaseCallbacks paramPurchaseCallbacks)
  {
    this.responder = paramPurchaseCallbacks;
  }

  @Override
  public final void onSuccess()
  {
    this.responder.observer.onPurchaseUpdatesFailed(0);
  }

  @Override
  public final void onFailure()
  {
    this.responder.observer.onPurchaseUpdatesFailed(1);
  }
}
