package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.events.VerticalSelectedEvent;
import de.greenrobot.event.EventBus;

/**
 * Pages through the verticals of an issue. It posts a VerticalSelectedEvent for each vertical it
 * moves to and moves to the vertical a JumpEvent names.
 */
public final class IssueViewPager extends ViewPager {

	public IssueViewPager(Context context) {
		this(context, null);
	}

	public IssueViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				EventBus.getDefault().post(new VerticalSelectedEvent(position));
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	public void onEventMainThread(JumpEvent event) {
		setCurrentItem(event.mVerticalPosition, false);
	}
}
