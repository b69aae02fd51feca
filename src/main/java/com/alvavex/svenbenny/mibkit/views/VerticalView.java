package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The page of one vertical: its deck of slides and its tower.
 */
public final class VerticalView extends FrameLayout {

	public VerticalView(Context context) {
		super(context);
	}

	public VerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
