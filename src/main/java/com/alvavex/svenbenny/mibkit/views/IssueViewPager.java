package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ca;
import android.util.AttributeSet;

import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.events.VerticalSelectedEvent;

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
		setOnPageChangeListener(new ca() {
			@Override
			public void a(int position) {
				a.a.a.c_2.a().d(new VerticalSelectedEvent(position));
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		a.a.a.c_2.a().a(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		a.a.a.c_2.a().c(this);
		super.onDetachedFromWindow();
	}

	public void onEventMainThread(JumpEvent event) {
		setCurrentItem(event.mVerticalPosition, false);
	}
}
