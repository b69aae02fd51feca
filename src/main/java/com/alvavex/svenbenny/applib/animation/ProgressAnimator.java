/*
 * Builds progress bar animations.
 */
package com.alvavex.svenbenny.applib.animation;

import android.animation.ObjectAnimator;
import android.widget.ProgressBar;

/**
 * Animates the progress of a progress bar.
 */
public final class ProgressAnimator {

    private ProgressAnimator() {
    }

    public static ObjectAnimator animateProgress(ProgressBar bar, int progress, long durationMs) {
        // Starts from the bar's current progress; the animator is returned unstarted, so the
        // caller must call start.
        return ObjectAnimator.ofInt(bar, "progress", bar.getProgress(), progress).setDuration(durationMs);
    }
}
