/*
 * Pages through a deck's slides and looks up the slide on the current page through the attached
 * SlideAdapter; a table-of-contents flag is stored through setTOC.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.alvavex.svenbenny.mibkit.adapters.SlideAdapter;
import com.alvavex.svenbenny.mibkit.model.Slide;

/**
 * Pages through the slides of a deck.
 */
public final class DeckViewPager extends ViewPager {
	private boolean toc;

	public DeckViewPager(Context context) {
		super(context);
	}

	public DeckViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTOC(boolean toc) {
		this.toc = toc;
	}

	public Slide getCurrentSlide() {
		// The cast throws if some other adapter is set; with no adapter yet, null is returned
		// instead of a slide.
		SlideAdapter adapter = (SlideAdapter) getAdapter();
		return adapter == null ? null : adapter.getSlide(getCurrentItem());
	}
}
