/*
 * Shows the Appboy feedback form inside the app's own layout. While the form is up, the shared
 * activity action bar gets a custom look; onCreateView sets it up and onDestroy undoes it. Each
 * method also posts an event: onCreateView hides the menu items and onDestroy shows them again.
 * onDestroy may also ask for the demo issue when the open issue's folder is gone from disk. A
 * reflective handle on the framework Fragment's child fragment manager field is looked up once at
 * class load and used to null that field on detach.
 */
package com.alvavex.svenbenny.applib.fragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appboy.ui.AppboyFeedbackFragment;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.R;
import com.alvavex.svenbenny.applib.events.LoadDemoMIBEvent;
import com.alvavex.svenbenny.applib.events.ToggleMenuItemVisibilityEvent;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.lang.reflect.Field;

public final class FeedbackFragment extends AppboyFeedbackFragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Stays null when the lookup in the static block fails, so every use must check it first.
     */
    private static final Field childFragmentManagerField;

    static {
        // Reflective access to the child fragment manager field
        Field f = null;
        try {
            // Looks up the Fragment's child fragment manager field by name; if that name changes
            // the lookup fails and is only logged.
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            AppLogger.error(TAG, "Error getting mChildFragmentManager field", e);
        }
        // Assigned after the try rather than inside it, so the static final field is set exactly
        // once even when the lookup throws.
        childFragmentManagerField = f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup actionBar
        // The action bar gets a custom centered title view while this fragment is shown and is
        // restored when its view goes away.
        ActionBar actionBar = getActivity().getActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        View titleBar = getActivity().getLayoutInflater().inflate(R.layout.actionbar_title_view, null);
        TextView titleView = titleBar.findViewById(R.id.action_bar_title);
        titleView.setText(R.string.feedback_title);
        actionBar.setCustomView(titleBar, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.solid_grey_40)));
        // Hide the menu items
        EventBus.getDefault().post(new ToggleMenuItemVisibilityEvent(View.GONE));

        // The superclass builds the feedback form, which is nested inside the inflated
        // feedback_fragment layout. That layout's root must be a ViewGroup for the cast, and it is
        // inflated without attaching so the framework attaches the returned root.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.feedback_fragment, container, false);
        root.addView(view);
        return root;
    }

    @Override
    public final void onDestroy() {
        // Reverses the action bar setup from onCreateView: the custom title is switched off and
        // the normal background color returns.
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.custom_actionbar_background_color)));
        EventBus.getDefault().post(new ToggleMenuItemVisibilityEvent(View.VISIBLE));
        // Finds the issue screen by its shared tag; the cast expects that tag to belong only to an
        // IssueContentFragment.
        IssueContentFragment icf =
                (IssueContentFragment) getFragmentManager().findFragmentByTag(AppConstants.ISSUE_CONTENT_FRAGMENT_TAG);
        // Demo content is requested only when an issue fragment exists, is not being removed, has
        // a loaded issue, and that issue's path no longer exists on disk.
        if (icf != null && !icf.isRemoving() && icf.issue != null
                && !new File(icf.issue.issuePath).exists()) {
            EventBus.getDefault().post(new LoadDemoMIBEvent());
        }
        super.onDestroy();
    }

    // Clear the child fragment manager field via reflection
    @Override
    public final void onDetach() {
        super.onDetach();

        // Skipped when the field was not found. Any failure while setting it is logged, not
        // thrown, so detaching still completes.
        if (childFragmentManagerField != null) {
            try {
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                AppLogger.error(TAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }

}
