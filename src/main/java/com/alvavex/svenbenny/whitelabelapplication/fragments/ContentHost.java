/*
 * Hosts a single ContentFragment child, an IssuesFragment titled with the store title, inside a
 * FrameLayout built in code, and forwards show and hide calls to it. From onCreate until onDestroy
 * it is registered on the default EventBus, where each SearchEvent updates the open flag that
 * isSearchOpen reports.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.content.ContentFragment;
import com.alvavex.svenbenny.whitelabelapplication.fragments.content.IssuesFragment;
import de.greenrobot.event.EventBus;

/**
 * The store screen: hosts its page (the issues) and knows whether the search is open.
 */
public class ContentHost extends BaseFragment {

	/**
	 * getPage finds the child by this tag, including after the fragment manager has recreated it.
	 */
	static final String PAGE_TAG = "content_page";

	boolean searchOpen;

	public final boolean isSearchOpen() {
		return searchOpen;
	}

	/**
	 * The page shown, or null before it is added.
	 */
	public final ContentFragment getPage() {
		return (ContentFragment) getChildFragmentManager().findFragmentByTag(PAGE_TAG);
	}

	/**
	 * The store becomes visible again.
	 */
	public final void onShow() {
		if (getPage() != null) {
			getPage().onShow();
		}
	}

	/**
	 * Another screen covers the store.
	 */
	public final void onHide() {
		if (getPage() != null) {
			getPage().onHide();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate, not in onCreateView, so search events still arrive while the
		// view is torn down.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(inflater.getContext());
		frame.setId(R.id.content_host_frame);
		// Child fragments are restored under their tag after recreation, so the page is added only
		// when none exists; otherwise a second copy would be stacked on the first.
		if (getPage() == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.content_host_frame, new IssuesFragment(getString(R.string.store_title)), PAGE_TAG)
					.commit();
		}
		return frame;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for each SearchEvent, so reads from the UI need no
	 * locking.
	 */
	public void onEventMainThread(SearchEvent event) {
		searchOpen = event.searchIsOpen;
	}
}
