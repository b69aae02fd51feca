package com.alvavex.svenbenny.serviceplus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapts a Retrofit callback to UpdatesCallback; any success status counts as updated.
 */
public final class UpdatesResponseCallback implements Callback<Object> {
  final FulfillmentService service;
  final UpdatesCallback callback;

  public UpdatesResponseCallback(FulfillmentService service, UpdatesCallback callback) {
    this.service = service;
    this.callback = callback;
  }

  @Override
  public final void success(Object o, Response response) {
    response.getStatus();
    callback.onUpdated();
  }

  @Override
  public final void failure(RetrofitError retrofitError) {
    callback.onUpdateFailed();
  }
}
