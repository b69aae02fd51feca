package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.mibkit.model.Tower;

/**
 * The scrolling column of a tower; holds the views of the tower's blocks at their places.
 */
public final class TowerContentView extends FrameLayout {
	private Tower tower;

	public TowerContentView(Context context) {
		super(context);
	}

	public TowerContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTowerModel(Tower tower) {
		this.tower = tower;
	}
}
