package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The featured product at the top of the store.
 */
public class FeaturedContentView extends ProductPreviewItemView {

    public FeaturedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
