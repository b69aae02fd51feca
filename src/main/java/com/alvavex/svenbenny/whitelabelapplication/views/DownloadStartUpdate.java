/*
 * Chosen by refresh() for state 5, it shows only the cancel button and an empty progress bar. The
 * cover image starts a slow pulse that lasts until a later state update, or a byte update with a
 * known total, cancels it.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import static com.alvavex.svenbenny.whitelabelapplication.views.AbstractProductItemView.setViewVisibility;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class DownloadStartUpdate implements Runnable {
    final AbstractProductItemView view;

    DownloadStartUpdate(AbstractProductItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        setViewVisibility(view.downloadTextView, View.GONE);
        setViewVisibility(view.downloadButton, View.GONE);
        setViewVisibility(view.readButton, View.GONE);
        setViewVisibility(view.cancelDownloadButton, View.VISIBLE);
        setViewVisibility(view.purchaseButton, View.GONE);
        setViewVisibility(view.downloadProgress, View.VISIBLE);
        setViewVisibility(view.tapToRead, View.GONE);
        // The reset and the pulse run only when the item has a progress bar, and the animation
        // check keeps a running pulse from being restarted.
        if (view.downloadProgress != null) {
            view.downloadProgress.setProgress(0);
            view.downloadProgress.setSecondaryProgress(0);
            if (view.coverImage != null) {
                if (view.coverImage.getAnimation() == null) {
                    Animation anim = new AlphaAnimation(1f, 0.33f);
                    anim.setDuration(1000L);
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    view.coverImage.startAnimation(anim);
                }
            }
        }
    }
}
