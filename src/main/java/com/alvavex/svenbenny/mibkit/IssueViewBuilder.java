/*
 * Assembles the reader view of one issue under a host fragment, then serves as the
 * VerticalListener that the block views call for popups. build must run before onShowBlock,
 * because build stores the host.
 */
package com.alvavex.svenbenny.mibkit;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.mibkit.adapters.VerticalPagerAdapter;
import com.alvavex.svenbenny.mibkit.events.VerticalSelectedEvent;
import com.alvavex.svenbenny.mibkit.listener.VerticalListener;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.ui.BlockFragment;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.mibkit.views.ScrubberDrawer;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import de.greenrobot.event.EventBus;

/**
 * Builds the reader of an issue inside a host fragment: a pager of its verticals, starting at the
 * given one, and the scrubber. Blocks that clickable areas ask for show as popups of the host.
 */
public final class IssueViewBuilder implements VerticalListener {
	private Fragment host;

	public View build(Fragment host, AppConstants constants, int startingPosition, MIBIssue issue, String issueUrl, String entitlements) {
		this.host = host;
		// Inflated without a parent, the root gets no layout params from the XML, so full-size
		// params are set here.
		View root = LayoutInflater.from(host.getActivity()).inflate(LayoutIds.main_content, null);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		FulfillmentService fs = FulfillmentService.getInstance();
		// Without a running fulfillment service the pages get a null user agent.
		String userAgent = (fs != null) ? fs.userAgent : null;
		IssueViewPager pager = root.findViewById(ViewIds.pager);
		pager.setAdapter(new VerticalPagerAdapter(host.getChildFragmentManager(), issue, this, issueUrl, userAgent));
		// Jumps to the starting vertical without animation, then posts that position to the event
		// bus subscribers.
		pager.setCurrentItem(startingPosition, false);
		EventBus.getDefault().post(new VerticalSelectedEvent(startingPosition));

		((ScrubberDrawer) root.findViewById(ViewIds.scrubber_drawer)).setIssue(issue);
		return root;
	}

	@Override
	public void onShowBlock(Block block) {
		// Popups are skipped once the host is detached, when its child fragment manager can no
		// longer be used.
		if (host.isAdded()) {
			BlockFragment.newInstance(block, false).show(host.getChildFragmentManager(), "block_popup");
		}
	}
}
