/*
 * Chosen by refresh() for state 4, it hides every progress and action view except the read button.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import static com.alvavex.svenbenny.whitelabelapplication.views.AbstractProductItemView.setViewVisibility;

import android.view.View;
import android.view.animation.Animation;

final class ReadyStateUpdate implements Runnable {
    final AbstractProductItemView view;

    ReadyStateUpdate(AbstractProductItemView view) {
        this.view = view;
    }
    @Override
    public final void run() {
        setViewVisibility(view.downloadTextView, View.GONE);
        setViewVisibility(view.purchaseButton, View.GONE);
        setViewVisibility(view.downloadButton, View.GONE);
        setViewVisibility(view.cancelDownloadButton, View.GONE);
        setViewVisibility(view.downloadProgress, View.GONE);
        setViewVisibility(view.readButton, View.VISIBLE);
        setViewVisibility(view.tapToRead, View.GONE);

        // Stopping the animation here ends any cover pulse started by an earlier state, so the
        // cover returns to full opacity.
        if (view.coverImage != null) {
            Animation anim = view.coverImage.getAnimation();
            if (anim != null) {
                anim.cancel();
            }
            view.coverImage.setAnimation(null);
        }
    }
}
