/*
 * Binds one ProductInfo to an inflated item layout: setProduct fills the title, syncs the favorite
 * flag from FavoritesService, shows the first preview image as the cover, hands all preview URLs
 * to an optional pager, then calls refresh. Clicks on the state buttons become actions: purchase
 * posts a PurchaseProductEvent, download and cancel go to LibraryManager, and read or tap-to-read
 * post a LoadNewMIBEvent with the product's path. Each view may be absent from a layout, so each
 * one is null-checked.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import java.util.List;

/**
 * A product of the store: cover or pager of preview images, title and the buttons of its state.
 */
public class ProductPreviewItemView extends AbstractProductItemView implements View.OnClickListener {

    ViewPager previewPager;
    PreviewPagerAdapter previewAdapter;

    public ProductPreviewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor, the lookups and listeners are skipped.
        if (!isInEditMode()) {
            previewPager = ViewCache.findCachedView(this, R.id.pager);
            // Layouts without R.id.pager leave previewAdapter null, and setProduct then skips the
            // pager.
            if (previewPager != null) {
                previewAdapter = new PreviewPagerAdapter(this);
                previewPager.setAdapter(previewAdapter);
            }
            // One listener serves all five buttons; onClick tells them apart by identity.
            for (View button : new View[] {purchaseButton, downloadButton, readButton, cancelDownloadButton, tapToRead}) {
                if (button != null) {
                    button.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void setProduct(ProductInfo productInfo) {
        super.setProduct(productInfo);
        // With no product, the views keep whatever they showed before.
        if (product == null) {
            return;
        }
        if (productTitle != null) {
            productTitle.setText(product.title);
        }
        // The star follows the favorites, which outlive the products
        FavoritesService favorites = FavoritesService.getInstance();
        if (favorites != null && product.path != null) {
            product.favorite = favorites.isFavorite(product.path);
        }
        List<String> images = product.previewImages;
        // Only the first image becomes the cover; a null or empty list leaves the cover unchanged.
        if (coverImage != null && images != null && !images.isEmpty()) {
            ImageLoader.getInstance().displayImage(images.get(0), coverImage);
        }
        if (previewAdapter != null) {
            previewAdapter.imageUrls = images;
            previewAdapter.notifyDataSetChanged();
        }
        // Called last, once the product and its favorite flag are set.
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Clicks before any product is bound are ignored.
        if (product == null) {
            return;
        }
        if (v == purchaseButton) {
            EventBus.getDefault().post(new PurchaseProductEvent(product));
        } else if (v == downloadButton) {
            LibraryManager.getInstance().startDownload(product);
        } else if (v == cancelDownloadButton) {
            LibraryManager.getInstance().cancelDownload(product);
        } else if (v == readButton || v == tapToRead) {
            LoadNewMIBEvent event = new LoadNewMIBEvent();
            event.mMIBPath = product.path;
            EventBus.getDefault().post(event);
        }
    }
}
