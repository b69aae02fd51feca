/*
 * Reads the active network from the system ConnectivityManager for the connectivity receiver.
 */
package com.alvavex.svenbenny.applib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * True while a network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the info is null and the result is false; a network that is still
        // connecting already counts.
        return network != null && network.isConnectedOrConnecting();
    }
}
