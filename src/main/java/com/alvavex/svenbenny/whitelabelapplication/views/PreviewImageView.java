package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.widget.ImageView;

import com.f.a.b.f_2;

final class PreviewImageView extends ImageView {

    PreviewImageView(PreviewPagerAdapter pagerAdapter, Context context) {
        super(context);
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Cancels the load for this page and frees the drawable when the pager discards it.
        f_2.a().a(this);
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
