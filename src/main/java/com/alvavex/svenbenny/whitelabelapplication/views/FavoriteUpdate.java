/*
 * Syncs the favourite star and the new-item badge with the bound product. refresh() posts it only
 * when the item has a star, and the star is shown only for product type 0.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.view.View;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.whitelabelapplication.FavoriteToggleListener;

final class FavoriteUpdate implements Runnable {
    final AbstractProductItemView view;

    FavoriteUpdate(AbstractProductItemView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // The listener is removed before setChecked so this programmatic change does not fire a
        // toggle. A fresh listener is then attached, which requires the context to implement
        // AppConstants.
        view.favoriteStar.setOnCheckedChangeListener(null);
        view.favoriteStar.setChecked(view.product.favorite);
        view.favoriteStar.setOnCheckedChangeListener(
                new FavoriteToggleListener(view.product,
                        ViewCache.findCachedView(view, R.id.badge_frame),
                        (AppConstants) view.getContext()));
        // The "new" badge shows until RemoveBadgeEvent clears the product's entry in "Badge New".
        View badge = ViewCache.findCachedView(view, R.id.badge_frame);
        if (badge != null) {
            // When no entry is stored for the product id, the default of true shows the badge.
            badge.setVisibility(view.getContext().getSharedPreferences("Badge New", Context.MODE_PRIVATE)
                    .getBoolean(String.valueOf(view.product.id), true) ? View.VISIBLE : View.GONE);
        }
        if (view.product.productType == 0) {
            view.favoriteStar.setVisibility(View.VISIBLE);
        } else {
            view.favoriteStar.setVisibility(View.GONE);
        }
    }
}
