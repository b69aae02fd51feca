/*
 * Handles the yes button of DownloadConfirmDialog. It returns to the favorites screen, then asks
 * LibraryManager to refresh the product whose id is the last segment of the path.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.DialogInterface;


import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

import de.greenrobot.event.EventBus;
import java.io.File;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DownloadConfirmDialog owner;
    final String path;

    ConfirmDeleteListener(DownloadConfirmDialog owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FAVORITES));

        long productId;
        // Get product ID from path
        try {
            // Everything after the last separator must parse as a long, so a path ending /1234
            // gives 1234. A path with no separator is parsed whole, and a non-numeric segment
            // skips the refresh silently.
            String idString = path.substring(path.lastIndexOf(File.separator) + 1);
            productId = Long.valueOf(idString);
            LibraryManager.getInstance().refreshProduct(productId);
        } catch (NumberFormatException ignored) {

        }
    }
}
