/*
 * A CheckBox with no added behavior; the two constructors let it be created in code or inflated
 * from a layout with attributes.
 */
package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The star that marks a product as favorite.
 */
public class FavoriteStarView extends CheckBox {

    public FavoriteStarView(Context context) {
        super(context);
    }

    public FavoriteStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
