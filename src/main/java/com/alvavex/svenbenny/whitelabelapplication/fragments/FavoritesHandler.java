/*
 * Receives messages from FavoritesService for FavoritesFragment. It holds the fragment only
 * weakly, so the Messenger given to the service does not keep the fragment reachable.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FavoritesHandler extends Handler {
    WeakReference<FavoritesFragment> fragmentRef;

    public FavoritesHandler(FavoritesFragment fragment) {
        fragmentRef = new WeakReference<FavoritesFragment>(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        FavoritesFragment fragment = fragmentRef.get();
        if (fragment != null) {
            switch (msg.what) {
                // Code 4 makes the loader reload its query. Other codes are ignored, as are any
                // messages that arrive after the fragment is gone.
                case 4:
                    // Manually refresh the grid
                    fragment.loader.onContentChanged();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
