/*
 * Chosen by refresh() for state 2, it shows the cancel button, the progress bar and the percentage
 * text. The percentage comes from the product's current download progress.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import static com.alvavex.svenbenny.whitelabelapplication.views.AbstractProductItemView.setViewVisibility;

import android.util.Pair;
import android.view.View;

/**
 * Updates the view to show download progress information.
 */
final class DownloadingStateUpdate implements Runnable {
    final AbstractProductItemView view;

    DownloadingStateUpdate(AbstractProductItemView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        setViewVisibility(view.purchaseButton, View.GONE);
        setViewVisibility(view.downloadButton, View.GONE);
        setViewVisibility(view.readButton, View.GONE);
        setViewVisibility(view.cancelDownloadButton, View.VISIBLE);
        setViewVisibility(view.downloadProgress, View.VISIBLE);
        setViewVisibility(view.downloadTextView, View.VISIBLE);
        if (view.downloadTextView != null) {
            Pair<Long, Long> progress = view.product.getDownloadProgress();
            // The pair holds done and total. A total of zero or less yields 0, and 3 of 4 yields
            // 75, truncated toward zero.
            final int percent = progress.second > 0 ? (int) ((((float) progress.first) / progress.second) * 100) : 0;
            view.downloadTextView.setText(percent + " %");
        }

        setViewVisibility(view.tapToRead, View.GONE);
    }
}
