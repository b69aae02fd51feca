/*
 * Manages the binding to FavoritesService for FavoritesFragment. On connect it stores the service
 * Messenger, marks the fragment bound, registers the fragment's replyMessenger with message 1 and
 * starts the bookmarks loader. On disconnect it clears the Messenger and the bound flag, so onStop
 * skips its unregister message.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.commonsware.cwac.loaderex.SQLiteCursorLoader;

final class FavoritesConnection implements ServiceConnection {
    final FavoritesFragment fragment;

    FavoritesConnection(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder iBinder) {
        fragment.serviceMessenger = new Messenger(iBinder);
        fragment.bound = true;

        // replyTo carries the fragment's Messenger, so the service can send messages back to
        // FavoritesHandler.
        Message msg = Message.obtain(null, 1);
        msg.replyTo = fragment.replyMessenger;
        try {
            fragment.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // In this case the service has crashed before we could even do anything with it
        }

        FavoritesService service = FavoritesService.getInstance();
        // Assigned before the loader is started below, because the fragment's onCreateLoader returns
        // this field.
        fragment.loader = new SQLiteCursorLoader(service.getApplicationContext(), service.dbHelper,
                "select * from bookmarks order by issue_id, vertical_num", null);
        try {
            // Loader id 43 uses the fragment as its callbacks. An IllegalStateException from the
            // LoaderManager is logged, and the grid keeps the null cursor it started with.
            fragment.getLoaderManager().initLoader(43, null, fragment);
        } catch (IllegalStateException ise) {
            Log.e(FavoritesFragment.TAG, "Unable to init loader", ise);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        fragment.serviceMessenger = null;
        fragment.bound = false;
    }
}
