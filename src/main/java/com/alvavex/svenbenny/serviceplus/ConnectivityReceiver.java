/*
 * Listens for connectivity changes on behalf of FulfillmentService and retries the app config load
 * once any active network is connected or connecting. It then unregisters itself, so it fires at
 * most once for each registration.
 */
package com.alvavex.svenbenny.serviceplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
  final FulfillmentService service;

  ConnectivityReceiver(FulfillmentService service) {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    ConnectivityManager cmgr = (ConnectivityManager)service.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo connection = cmgr.getActiveNetworkInfo();
    boolean isConnected = connection != null && connection.isConnectedOrConnecting();
    if(isConnected) {
      service.unregisterReceiver(this);
      // The flag is cleared together with the unregister call, so onDestroy does not try to
      // unregister this receiver a second time, which would throw IllegalArgumentException.
      service.connectivityReceiverRegistered = false;

      service.loadAppConfig(null);
    }
  }
}
