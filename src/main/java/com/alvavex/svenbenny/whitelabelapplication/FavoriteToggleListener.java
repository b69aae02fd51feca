package com.alvavex.svenbenny.whitelabelapplication;

import android.view.View;
import android.widget.CompoundButton;


import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.whitelabelapplication.events.RemoveBadgeEvent;
import de.greenrobot.event.EventBus;

/**
 * The favorite star of a store item: checking it bookmarks the whole issue in the favorites,
 * unchecking removes that bookmark. Either clears the item's "new" badge.
 */
public final class FavoriteToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ProductInfo product;
    final View badgeFrame;

    public FavoriteToggleListener(ProductInfo product, View badgeFrame, AppConstants host) {
        this.product = product;
        this.badgeFrame = badgeFrame;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        product.favorite = isChecked;
        FavoritesService favorites = FavoritesService.getInstance();
        if (favorites != null) {
            if (isChecked) {
                favorites.addBookmark(product.path, null, product.title, product.title, 0,
                        product.state == 4);
            } else {
                favorites.removeBookmark(product.path, null);
            }
        }
        if (badgeFrame != null && badgeFrame.getVisibility() == View.VISIBLE) {
            badgeFrame.setVisibility(View.GONE);
            EventBus.getDefault().post(new RemoveBadgeEvent(product));
        }
    }
}
