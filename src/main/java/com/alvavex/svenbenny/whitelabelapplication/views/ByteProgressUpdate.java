/*
 * Applies a byte-level download update that updateProgress posts to the main thread. An unknown
 * total pulses the cover image. A known total stops the pulse, prints the percentage and drives a
 * progress bar that counts down the bytes still left.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alvavex.svenbenny.applib.animation.ProgressAnimator;

final class ByteProgressUpdate implements Runnable {
    final long total;
    final long done;
    final AbstractProductItemView view;

    ByteProgressUpdate(AbstractProductItemView view, long total, long done) {
        this.view = view;
        this.total = total;
        this.done = done;
    }

    @Override
    public final void run() {
        view.downloadProgress.setIndeterminate(false);
        // A total of zero or less is treated as unknown: the cover fades between full and
        // one-third opacity every second, and the pulse is started only if none is already
        // running.
        if (total <= 0) {
            if (view.coverImage != null) {
                if (view.coverImage.getAnimation() == null) {
                    Animation anim = new AlphaAnimation(1f, 0.33f);
                    anim.setDuration(1000L);
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    view.coverImage.startAnimation(anim);
                }
            }
        } else {
			if (view.coverImage != null) {
				Animation anim = view.coverImage.getAnimation();
				if (anim != null) {
					anim.cancel();
				}
				view.coverImage.setAnimation(null);
			}

            // For total 200 and done 50, percent is 25, max is 200 and the bar is set to 150, the
            // bytes remaining.
            final int percent = (int) ((((float) done) / total) * 100);
            view.downloadTextView.setText(percent + " %");

            view.downloadProgress.setMax((int) total);

            if (done <= 0L) {
                view.downloadProgress.setProgress((int) total);
            }


            // The first update jumps straight to the value and sets the flag, so every later
            // update animates over 500 ms.
            if (view.animateDownloadProgress) {
				ProgressAnimator.animateProgress(view.downloadProgress, view.downloadProgress.getMax() - (int) done, 500L).start();
            } else {
                view.downloadProgress.setProgress(view.downloadProgress.getMax() - (int) done);
                view.animateDownloadProgress = true;
            }
        }
    }
}
