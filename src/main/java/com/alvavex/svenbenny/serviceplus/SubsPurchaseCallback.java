package com.alvavex.svenbenny.serviceplus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Same mapping as IssuePurchaseCallback: success calls onConnected, any error onDisconnected.
 */
public final class SubsPurchaseCallback implements Callback<Object> {
  final FulfillmentService service;
  final ConnectionCallback callback;

  public SubsPurchaseCallback(FulfillmentService service, ConnectionCallback callback) {
    this.service = service;
    this.callback = callback;
  }

  @Override
  public final void success(Object o, Response response) {
    callback.onConnected();
  }

  @Override
  public final void failure(RetrofitError retrofitError) {
    callback.onDisconnected();
  }
}
