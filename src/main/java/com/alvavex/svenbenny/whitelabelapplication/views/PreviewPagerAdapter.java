/*
 * Supplies the preview pager's pages, one image view per URL in imageUrls. Each page is built on
 * demand, loaded by the image loader and added to the container. The view itself is the page key,
 * so isViewFromObject compares identity, and destroyItem removes the view, which runs
 * PreviewImageView's detach cleanup.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baseballprospectus.eightygrademedia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

final class PreviewPagerAdapter extends PagerAdapter {

    /**
     * Set from outside the adapter, and while it is null the pager sees zero pages.
     */
    List<String> imageUrls;
    /**
     * Used only to look up the dimension resources for page margins and padding.
     */
    final ProductPreviewItemView previewView;
    private DisplayImageOptions imageOptions;

    public PreviewPagerAdapter(ProductPreviewItemView previewView) {
        this.previewView = previewView;

        // Every page caches its image in memory and on disk and fades it in over 250 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250))
                .build();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        PreviewImageView imageView = new PreviewImageView(this, container.getContext());

        // Pages are centred at their natural size, with horizontal margins and side padding taken
        // from dimension resources and no vertical spacing.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);

        params.setMargins(
                previewView.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_margin),
                0,
                previewView.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_margin),
                0);

        imageView.setLayoutParams(params);
        imageView.setPadding(
                previewView.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_side_padding),
                0,
                previewView.getResources().getDimensionPixelSize(R.dimen.issue_preview_item_image_side_padding),
                0);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The load runs asynchronously, so the view is added and returned before its image
        // arrives.
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, imageOptions);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
