/*
 * Waits on the event bus for a request to watch connectivity, then listens to connectivity
 * broadcasts until a network is available and announces it with hasConnection true.
 */
package com.alvavex.svenbenny.applib.utils;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alvavex.svenbenny.applib.events.NetworkConnectivityEvent;
import de.greenrobot.event.EventBus;

/**
 * Started by a NetworkConnectivityEvent that asks for it; once the network is back it posts a
 * NetworkConnectivityEvent with the connection and stops listening.
 */
public final class NetworkConnectivityReceiver extends BroadcastReceiver {
    private final Context context;
    private boolean registered;

    public NetworkConnectivityReceiver(Context context) {
        // The application context outlives any activity, so the receiver can stay registered
        // across screens.
        this.context = context.getApplicationContext();
        EventBus.getDefault().register(this);
    }

    public void onEvent(NetworkConnectivityEvent event) {
        // The registered flag keeps repeated requests from registering the receiver twice.
        if (event.startBroadcastReceiver && !registered) {
            registered = true;
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag ignores broadcasts still arriving after unregistering; the stored context
        // unregisters because it is the one that registered.
        if (registered && NetworkUtils.isNetworkAvailable(context)) {
            registered = false;
            this.context.unregisterReceiver(this);
            NetworkConnectivityEvent event = new NetworkConnectivityEvent();
            event.hasConnection = true;
            EventBus.getDefault().post(event);
        }
    }
}
