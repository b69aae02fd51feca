/*
 * Handles partial chapter progress. If the chapter total changed, the bar is rescaled to keep its
 * filled fraction, and the secondary progress is then set to the number of chapters done.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import com.alvavex.svenbenny.applib.animation.ProgressAnimator;

final class ProgressUpdate implements Runnable {
    final int max;
    final AbstractProductItemView view;
    final int progress;

    ProgressUpdate(AbstractProductItemView view, int max, int progress) {
        this.view = view;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (view.downloadProgress.getMax() != max) {

            // Progress 3 of 6 with a new max of 12 gives a ratio of 0.5 and a progress of 6.
            final float ratio = ((float) view.downloadProgress.getProgress() / (float) view.downloadProgress.getMax());
            final int scaledProgress = (int) (ratio * max);

            view.downloadProgress.setMax(max);
            view.downloadProgress.setProgress(scaledProgress);

            ProgressAnimator.animateProgress(view.downloadProgress, scaledProgress, 500L).start();
		}

        view.downloadProgress.setSecondaryProgress(progress);
    }
}
