/*
 * Finishes the progress bar fade-out. When the animation ends, the bar is removed from layout and
 * the cover image's color filter is cleared.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.animation.Animator;
import android.view.View;

final class ProgressHideListener implements Animator.AnimatorListener {
    final AbstractProductItemView view;

    ProgressHideListener(AbstractProductItemView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.downloadProgress.setVisibility(View.GONE);
        // Alpha is restored after hiding so the bar is opaque the next time a state update shows
        // it.
        view.downloadProgress.setAlpha(1.0f);

        if (view.coverImage != null) {
            view.coverImage.setColorFilter(0);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
