package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alvavex.svenbenny.mibkit.adapters.TowerScrollAdapter;
import com.alvavex.svenbenny.mibkit.events.SlideShowVisibilityEvent;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;

import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.Map;

/**
 * Scrolls the column of a tower. Its content view (the first child) gets the views of the
 * adapter's blocks at their places. Slide show blocks scrolling into or out of view are posted as
 * SlideShowVisibilityEvents; the table of contents posts none.
 */
public final class TowerScrollView extends ScrollView {
	private final Map<SlideShowBlock, Boolean> slideShowsVisible = new HashMap<SlideShowBlock, Boolean>();
	private boolean toc;

	public TowerScrollView(Context context) {
		super(context);
	}

	public TowerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTOC(boolean toc) {
		this.toc = toc;
	}

	/**
	 * The column is at least as wide as the page it shows.
	 */
	public void setup(IssueSize size, boolean compact, String guid, int position) {
		setMinimumWidth(size.width);
	}

	public void setAdapter(TowerScrollAdapter adapter) {
		ViewGroup content = (ViewGroup) getChildAt(0);
		content.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			content.addView(adapter.getView(i));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		postSlideShowVisibility();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		postSlideShowVisibility();
	}

	private void postSlideShowVisibility() {
		if (toc || getChildCount() == 0) {
			return;
		}
		ViewGroup content = (ViewGroup) getChildAt(0);
		for (int i = 0; i < content.getChildCount(); i++) {
			ViewGroup blockView = (ViewGroup) content.getChildAt(i);
			boolean visible = blockView.getBottom() > getScrollY() && blockView.getTop() < getScrollY() + getHeight();
			for (int j = 0; j < blockView.getChildCount(); j++) {
				Object item = blockView.getChildAt(j).getTag();
				if (item instanceof SlideShowBlock && !Boolean.valueOf(visible).equals(slideShowsVisible.put((SlideShowBlock) item, visible))) {
					EventBus.getDefault().post(new SlideShowVisibilityEvent((SlideShowBlock) item, visible));
				}
			}
		}
	}
}
