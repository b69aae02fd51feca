package com.alvavex.svenbenny.serviceplus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A successful request calls onSyncStarted; a failed one calls onSyncFinished.
 */
public final class SyncResponseCallback implements Callback<Object> {
  final FulfillmentService service;

  final SyncCallback callback;

  public SyncResponseCallback(FulfillmentService service, SyncCallback callback) {
    this.service = service;
    this.callback = callback;
  }

  @Override
  public final void success(Object o, Response response) {
    callback.onSyncStarted();
  }

  @Override
  public final void failure(RetrofitError retrofitError) {
    callback.onSyncFinished();
  }
}
