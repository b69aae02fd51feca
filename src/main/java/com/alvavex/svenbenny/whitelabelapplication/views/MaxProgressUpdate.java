/*
 * Runs when chapter progress is reported at zero. It rescales the bar to the chapter total while
 * keeping its filled fraction, then animates it to full over 500 ms.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import com.alvavex.svenbenny.applib.animation.ProgressAnimator;

final class MaxProgressUpdate implements Runnable {
    final int max;
    final AbstractProductItemView view;

    MaxProgressUpdate(AbstractProductItemView view, int max) {
        this.view = view;
        this.max = max;
    }

    @Override
    public final void run() {
		// Progress 50 of 100 with a max of 10 gives a ratio of 0.5 and a progress of 5.
		final float ratio = ((float) view.downloadProgress.getProgress() / (float) view.downloadProgress.getMax());
		final int scaledProgress = (int) (ratio * max);

		view.downloadProgress.setMax(max);
		view.downloadProgress.setProgress(scaledProgress);

		ProgressAnimator.animateProgress(view.downloadProgress, view.downloadProgress.getMax(), 500L).start();
    }
}
