/*
 * Chosen by refresh() for state 1 or 99, it hides all progress and action views and offers a
 * download button again. Any cover pulse left from a download is stopped.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import static com.alvavex.svenbenny.whitelabelapplication.views.AbstractProductItemView.setViewVisibility;

import android.view.View;
import android.view.animation.Animation;

import com.baseballprospectus.eightygrademedia.R;

final class ErrorStateUpdate implements Runnable {
    final AbstractProductItemView view;

    ErrorStateUpdate(AbstractProductItemView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        setViewVisibility(view.downloadTextView, View.GONE);
        setViewVisibility(view.purchaseButton, View.GONE);
        setViewVisibility(view.downloadButton, View.GONE);
        setViewVisibility(view.cancelDownloadButton, View.GONE);
        setViewVisibility(view.downloadProgress, View.GONE);
        setViewVisibility(view.readButton, View.GONE);

        // Products of type 1 get no download button, but INVISIBLE rather than GONE keeps the
        // button's space in the layout.
        if (view.product.productType != 1) {
        	view.downloadButton.setText(R.string.store_download_issue_button);
            setViewVisibility(view.downloadButton, View.VISIBLE);
        	
        } else {
        	setViewVisibility(view.downloadButton, View.INVISIBLE);
        }

        setViewVisibility(view.tapToRead, View.GONE);

        // Cancelling and clearing the animation leaves the cover at full opacity.
        if (view.coverImage != null) {
            Animation anim = view.coverImage.getAnimation();
            if (anim != null) {
                anim.cancel();
            }
            view.coverImage.setAnimation(null);
        }
    }
}
