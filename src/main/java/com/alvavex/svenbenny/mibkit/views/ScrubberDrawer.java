/*
 * Inflates its scrubber layout into itself, hidden at first, and fills a list with one text item
 * per vertical of an issue. Tapping an item posts a JumpEvent with that vertical's index on the
 * default event bus and then hides the drawer. show, hide and toggle keep the visible flag in step
 * with the view's visibility.
 */
package com.alvavex.svenbenny.mibkit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvavex.svenbenny.mibkit.LayoutIds;
import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import de.greenrobot.event.EventBus;

/**
 * A drawer along the bottom of the reader that lists the verticals of the issue; picking one
 * jumps to it and closes the drawer.
 */
public final class ScrubberDrawer extends FrameLayout {
	/**
	 * Mirrors whether the drawer is shown; toggle decides by it, so setting visibility directly
	 * would leave it stale.
	 */
	public boolean visible;

	public ScrubberDrawer(Context context) {
		this(context, null);
	}

	public ScrubberDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LayoutIds.scrubber_view, this, true);
		setVisibility(View.GONE);
	}

	public void setIssue(MIBIssue issue) {
		ViewGroup list = findViewById(ViewIds.scrubber_list);
		// Drops items from an earlier issue so that calling setIssue again does not duplicate
		// entries.
		list.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < issue.verticals.size(); i++) {
			// Inflated without attaching, so it takes layout params from the list; the addView
			// below adds it exactly once.
			TextView item = (TextView) inflater.inflate(LayoutIds.scrubber_thumbnail, list, false);
			item.setText(issue.verticals.get(i).name);
			// A final copy of the index, so each listener keeps its own value, for example 2 for
			// the third vertical.
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpEvent event = new JumpEvent();
					event.mVerticalPosition = position;
					EventBus.getDefault().post(event);
					hide();
				}
			});
			list.addView(item);
		}
	}

	public void show() {
		visible = true;
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		visible = false;
		setVisibility(View.GONE);
	}

	public void toggle() {
		if (visible) {
			hide();
		} else {
			show();
		}
	}
}
