package com.alvavex.svenbenny.applib.events;

/**
 * Asks for the connectivity receiver to be started, or tells that the network is back.
 */
public class NetworkConnectivityEvent {
    public boolean startBroadcastReceiver;
    public boolean hasConnection;
}
