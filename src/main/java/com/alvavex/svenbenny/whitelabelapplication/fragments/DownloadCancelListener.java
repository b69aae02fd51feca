/*
 * Click handler that only dismisses the dialog passed to it; the which argument is ignored, so it
 * acts the same on any button it is set on.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.DialogInterface;

/**
 * Negative button of DownloadConfirmDialog: closes it without downloading.
 */
final class DownloadCancelListener implements DialogInterface.OnClickListener {
    final DownloadConfirmDialog owner;

    DownloadCancelListener(DownloadConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
