package com.alvavex.svenbenny.serviceplus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Maps request success to onConnected and any Retrofit error to onDisconnected.
 */
public final class IssuePurchaseCallback implements Callback<Object> {
  final FulfillmentService service;
  final ConnectionCallback callback;

  public IssuePurchaseCallback(FulfillmentService service, ConnectionCallback callback) {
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
