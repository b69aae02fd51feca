/*
 * Passes the outcome of a device registration request to a RegistrationCallback. The response body
 * and status are not inspected, since Retrofit already routes non-2xx responses to failure.
 */
package com.alvavex.svenbenny.serviceplus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A successful request calls onRegistered; a failed one calls onRegistrationFailed.
 */
public final class RegistrationResponseCallback implements Callback<Object> {
  final FulfillmentService service;

  final RegistrationCallback callback;

  public RegistrationResponseCallback(FulfillmentService service, RegistrationCallback callback) {
    this.service = service;
    this.callback = callback;
  }

  @Override
  public final void success(Object o, Response response) {
    callback.onRegistered();
  }

  @Override
  public final void failure(RetrofitError retrofitError) {
    callback.onRegistrationFailed();
  }
}
