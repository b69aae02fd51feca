/*
 * Runs when every chapter is reported done. It fades the progress bar from opaque to transparent
 * over 500 ms and hands the end of the fade to ProgressHideListener.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.animation.ObjectAnimator;
import android.widget.ProgressBar;

final class ProgressFadeOutUpdate implements Runnable {
    final AbstractProductItemView view;

    ProgressFadeOutUpdate(AbstractProductItemView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ProgressBar bar = view.downloadProgress;
        ProgressHideListener l = new ProgressHideListener(view);
        ObjectAnimator oa = ObjectAnimator.ofFloat(bar, "alpha", 1f, 0f);
        oa = oa.setDuration(500L);
        oa.addListener(l);
        oa.start();
    }
}
