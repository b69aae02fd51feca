package com.alvavex.svenbenny.serviceplus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Same mapping as ConnectedResponseCallback: success calls onConnected, any error onDisconnected.
 */
public final class ConnectedRetryCallback implements Callback<Object> {
  final FulfillmentService service;
  final ConnectionCallback callback;

  public ConnectedRetryCallback(FulfillmentService service, ConnectionCallback callback) {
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
