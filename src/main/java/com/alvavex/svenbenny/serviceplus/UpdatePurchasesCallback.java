package com.alvavex.svenbenny.serviceplus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapts a Retrofit callback to UpdatesCallback; any success status counts as updated.
 */
public final class UpdatePurchasesCallback implements Callback<Object> {
  final FulfillmentService service;
  final UpdatesCallback callback;

  public UpdatePurchasesCallback(FulfillmentService service, UpdatesCallback callback) {
    this.service = service;
    this.callback = callback;
  }

  @Override
  public final void success(Object o, Response response) {
    response.getStatus();
    callback.onSuccess();
  }

  @Override
  public final void failure(RetrofitError retrofitError) {
    callback.onFailure();
  }
}
