/*
 * An image page for the preview pager. On detach it cancels any pending image load into itself and
 * drops its drawable.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

final class PreviewImageView extends ImageView {

    PreviewImageView(PreviewPagerAdapter pagerAdapter, Context context) {
        super(context);
    }

    @Override
    protected final void onDetachedFromWindow() {
        ImageLoader.getInstance().cancelDisplayTask(this);
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
