/*
 * Pages a deck's slides in a ViewPager and builds each page when it is needed, as a frame holding
 * the slide's initially visible blocks. TowerScrollAdapter.place positions those blocks and
 * TowerScrollAdapter.createBlockView makes their views. listener and touchListener are read while
 * a page is built, so they must be set before pages are created.
 */
package com.alvavex.svenbenny.mibkit.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.mibkit.listener.VerticalListener;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a deck: each slide shows its blocks, placed on a page of the given size as a tower
 * places them.
 */
public final class SlideAdapter extends PagerAdapter {
	private final List<Slide> slides;
	private final Context context;
	private final IssueSize size;
	private final float scaleFactor;
	public VerticalListener listener;
	public View.OnTouchListener touchListener;

	public SlideAdapter(List<Slide> slides, Context context, IssueSize size, float scaleFactor) {
		this.slides = slides;
		this.context = context;
		this.size = size;
		this.scaleFactor = scaleFactor;
	}

	public Slide getSlide(int position) {
		// Out-of-range positions give null instead of throwing.
		return position >= 0 && position < slides.size() ? slides.get(position) : null;
	}

	@Override
	public int getCount() {
		return slides.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout page = new FrameLayout(context);
		List<Block> blocks = new ArrayList<Block>();
		for (Block block : slides.get(position).blocks) {
			if (block.settings.initiallyVisible) {
				blocks.add(block);
			}
		}
		int[] lefts = new int[blocks.size()];
		int[] tops = new int[blocks.size()];
		// Side padding is 0, so on a slide block positions are measured from the page edge.
		TowerScrollAdapter.place(blocks, size.width, 0, lefts, tops);
		for (int i = 0; i < blocks.size(); i++) {
			Block block = blocks.get(i);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(block.width, block.height);
			params.leftMargin = lefts[i];
			params.topMargin = tops[i];
			// The slide's full block list is passed so that clickable areas can open blocks hidden
			// from the page.
			page.addView(TowerScrollAdapter.createBlockView(context, block, listener, slides.get(position).blocks, scaleFactor), params);
		}
		if (touchListener != null) {
			page.setOnTouchListener(touchListener);
		}
		container.addView(page);
		// The page view itself is the key object, which isViewFromObject and destroyItem rely on.
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
