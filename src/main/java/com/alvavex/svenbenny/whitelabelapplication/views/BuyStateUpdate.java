/*
 * Chosen by refresh() for product state 0 and run on the main thread through runOnMainThread, it
 * resets a product item to its purchasable look. Every action and progress view is hidden and the
 * progress bar is zeroed. Only the purchase button is then shown, enabled or greyed out depending
 * on whether the product has a purchase label.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import static com.alvavex.svenbenny.whitelabelapplication.views.AbstractProductItemView.setViewVisibility;

import android.view.View;

import com.baseballprospectus.eightygrademedia.R;

final class BuyStateUpdate implements Runnable {
    final AbstractProductItemView view;

    BuyStateUpdate(AbstractProductItemView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        setViewVisibility(view.purchaseButton, View.GONE);
        setViewVisibility(view.downloadTextView, View.GONE);
        setViewVisibility(view.downloadButton, View.GONE);
        setViewVisibility(view.readButton, View.GONE);
        setViewVisibility(view.cancelDownloadButton, View.GONE);
        setViewVisibility(view.downloadProgress, View.GONE);
        
        // Zeroing both progress values stops a bar left over from an earlier download from
        // reappearing partly filled the next time it is shown.
        if (view.downloadProgress != null) {
        	view.downloadProgress.setProgress(0);
        	view.downloadProgress.setSecondaryProgress(0);
        }

        // The purchase button is hidden above along with the rest and made visible again here, so
        // it ends up as the only action shown.
        setViewVisibility(view.purchaseButton, View.VISIBLE);
        String text = view.product.purchaseLabel;
        if (text != null) {
            view.purchaseButton.setText(text);
            view.purchaseButton.setBackgroundColor(view.getResources().getColor(R.color.brand_color));
            view.purchaseButton.setTextColor(view.getResources().getColor(R.color.brand_text_color));
            view.purchaseButton.setEnabled(true);
        } else {
            view.purchaseButton.setText(null);
            view.purchaseButton.setEnabled(false);
            view.purchaseButton.setBackgroundColor(view.getResources().getColor(R.color.solid_grey_40));
            view.purchaseButton.setTextColor(view.getResources().getColor(R.color.brand_text_color_dimmed));
        }

        setViewVisibility(view.tapToRead, View.GONE);
    }
}
