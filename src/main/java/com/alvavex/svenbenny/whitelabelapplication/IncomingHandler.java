package com.alvavex.svenbenny.whitelabelapplication;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvavex.svenbenny.mibkit.services.download.DownloadBinder;

/**
 * Receives the replies sent to the {@link LibraryManager}'s client messenger: what 1 hands over
 * the bound download service (obj), after which the products follow its downloads and the
 * downloaded issues and the library are loaded; what 0 tells that it is gone.
 */
final class IncomingHandler extends Handler {
    final LibraryManager manager;

    IncomingHandler(LibraryManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                manager.downloadService = (DownloadBinder) msg.obj;
                // The app keeps the service busy: its downloads run in the app, with progress.
                manager.downloadService.setBusy(true);
                for (ProductInfo product : manager.products) {
                    manager.updateDownloadState(product);
                }
                manager.loadDownloadedIssues();
                break;
            case 0:
                manager.downloadService = null;
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
