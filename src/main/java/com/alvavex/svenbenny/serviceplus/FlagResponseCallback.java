/*
 * Turns a Retrofit response into a FlagListener result. A status of 200 or 201 gives true, and any
 * other successful status gives false.
 */
package com.alvavex.svenbenny.serviceplus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class FlagResponseCallback implements Callback<Object> {
  final FulfillmentService service;
  final FlagListener callback;

  public FlagResponseCallback(FulfillmentService service, FlagListener callback) {
    this.service = service;
    this.callback = callback;
  }

  @Override
  public final void success(Object o, Response response) {
    boolean success = response.getStatus() == 200 || response.getStatus() == 201;
    callback.onDoneWithResult(success);
  }

  @Override
  public final void failure(RetrofitError retrofitError) {
    // A transport or HTTP failure calls onDone without a result, so the listener cannot tell it
    // apart from a missing flag value.
    callback.onDone();
  }
}
