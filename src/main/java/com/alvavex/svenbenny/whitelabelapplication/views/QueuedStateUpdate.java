/*
 * Chosen by refresh() for state 3, it shows the cancel button, the progress bar and the percentage
 * text, as state 2 does. It also shows the tap-to-read view.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import static com.alvavex.svenbenny.whitelabelapplication.views.AbstractProductItemView.setViewVisibility;

import android.util.Pair;
import android.view.View;

/**
 * Updates the view to show download progress information.
 */
final class QueuedStateUpdate implements Runnable {
    final AbstractProductItemView view;

    QueuedStateUpdate(AbstractProductItemView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        setViewVisibility(view.downloadTextView, View.VISIBLE);
        if (view.downloadTextView != null) {
            Pair<Long, Long> progress = view.product.getDownloadProgress();
            // The percentage is done over total, truncated, or 0 when the total is zero or less,
            // so 1 of 3 shows 33.
            final int percent = progress.second > 0 ? (int) ((((float) progress.first) / progress.second) * 100) : 0;
            view.downloadTextView.setText(percent + " %");
        }
        setViewVisibility(view.purchaseButton, View.GONE);
        setViewVisibility(view.downloadButton, View.GONE);
        setViewVisibility(view.readButton, View.GONE);
        setViewVisibility(view.cancelDownloadButton, View.VISIBLE);
        setViewVisibility(view.downloadProgress, View.VISIBLE);
        setViewVisibility(view.tapToRead, View.VISIBLE);
    }
}
