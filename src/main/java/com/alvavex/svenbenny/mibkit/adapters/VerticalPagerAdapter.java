/*
 * Pages the verticals of an issue: instantiateItem returns a fragment already in the fragment
 * manager under the tag "vertical:<position>", or creates a VerticalFragment and queues an add,
 * while destroyItem queues a removal. All adds and removals of one pager update share one lazily
 * begun FragmentTransaction, committed in finishUpdate and then dropped. Queued changes therefore
 * only take effect at finishUpdate. isViewFromObject matches a page to its fragment's view.
 */
package com.alvavex.svenbenny.mibkit.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.mibkit.listener.VerticalListener;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.ui.VerticalFragment;

/**
 * The verticals of an issue as pages: one VerticalFragment each, kept in the given fragment
 * manager under a tag made of its position.
 */
public final class VerticalPagerAdapter extends PagerAdapter {
	/**
	 * Both priorities are passed unchanged to every fragment this adapter creates.
	 */
	private static final int PRIORITY = 1;
	private static final int HIGHEST_PRIORITY = 10;

	private final FragmentManager fragmentManager;
	private final MIBIssue issue;
	private final VerticalListener listener;
	private final String issueUrl;
	private final String userAgent;
	/**
	 * Pending transaction shared by instantiateItem and destroyItem; null between updates.
	 */
	private FragmentTransaction transaction;

	public VerticalPagerAdapter(FragmentManager fragmentManager, MIBIssue issue, VerticalListener listener, String issueUrl, String userAgent) {
		this.fragmentManager = fragmentManager;
		this.issue = issue;
		this.listener = listener;
		this.issueUrl = issueUrl;
		this.userAgent = userAgent;
	}

	@Override
	public int getCount() {
		return issue.verticals.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position 3 gives "vertical:3"; a fragment found under that tag is returned as it is,
		// with no second add.
		String tag = "vertical:" + position;
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = VerticalFragment.newInstance(issue, position, listener, issueUrl, userAgent, PRIORITY, HIGHEST_PRIORITY);
			// The fragment's view goes into the pager container, so the container needs an id.
			transaction().add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only queued here; the removal happens when finishUpdate commits.
		transaction().remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// Allowing state loss lets the commit run even after the activity's state was saved,
			// but those changes may then be missing after a restore.
			transaction.commitAllowingStateLoss();
			// A committed transaction cannot be reused, so the next update begins a new one.
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Compared by identity; until the transaction is committed and the fragment's view is
		// created, getView gives null and no view matches.
		return ((Fragment) object).getView() == view;
	}

	private FragmentTransaction transaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		return transaction;
	}
}
