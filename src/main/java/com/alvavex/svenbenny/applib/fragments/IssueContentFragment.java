/*
 * Loads an issue from a path given in the arguments and builds its paged view, choosing the start
 * page from two preference files. The issue comes from saved state when present, otherwise from
 * disk through IssueLoader; if neither gives one, no view is created. An audio PlaylistPlayer kept
 * in a retained fragment outlives recreation and is refilled only when the issue path changes.
 * onStop writes the current page and path, which the next onCreateView reads back. The scrubber
 * drawer's visibility and the issue itself travel through the saved instance state.
 */
package com.alvavex.svenbenny.applib.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.R;
import com.alvavex.svenbenny.applib.events.MIBIssueAvailableEvent;
import com.alvavex.svenbenny.mibkit.IssueViewBuilder;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.parse.IssueLoader;
import com.alvavex.svenbenny.mibkit.ui.TocDialogFragment;
import com.alvavex.svenbenny.mibkit.utils.PlaylistItem;
import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.mibkit.views.ScrubberDrawer;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.util.Collections;

import org.xml.sax.SAXException;

/**
 * Main fragment for displaying issue content
 */
public class IssueContentFragment extends BaseFragment {

    private static final String TAG = IssueContentFragment.class.getSimpleName();

    /**
     * KEY_ISSUE names both the saved-state entry for the issue and the preference entry for the
     * last viewed path. onCreateView reads that preference with the same literal "issue".
     */
    private static final String KEY_MIB_PATH = "MIBPath";
    private static final String KEY_MIB_URL = "MIBUrl";
    private static final String KEY_ISSUE = "issue";
    private static final String SCRUBBER_VISIBILITY_KEY = "scrubberVisible";
    private static final String KEY_VERTICAL = "vertical";

    /**
     * CONTENT holds the last viewed path and its page index under KEY_VERTICAL. STARTING_POS holds
     * one-time start pages keyed by issue path.
     */
    private static final String CONTENT_SHARED_PREF_NAME = "com.alvavex.svenbenny.mibkit.ContentFragment";
    private static final String SHARED_PREF_NAME_STARTING_POS = "StartingPosition";

    /**
     * Public so other fragments can read it; FeedbackFragment checks its issuePath. It stays null
     * until onCreateView loads an issue.
     */
    public MIBIssue issue;
    private String mibPath;

    // Audio player
    private PlaylistPlayer audioPlayer;

    public IssueContentFragment() {}

    /**
     * onCreateView returns no view when the path argument is null; the URL is only passed on to
     * the view builder.
     */
    public static IssueContentFragment newInstance(String mibPath, String mibUrl) {
        IssueContentFragment fragment = new IssueContentFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MIB_PATH, mibPath);
        args.putString(KEY_MIB_URL, mibUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        // Without a path no view is built, and the fragment stays attached with a null view.
        mibPath = args.getString(KEY_MIB_PATH);
        if (mibPath == null) {
            return null;
        }

        // Get starting position for the issue
        int startingPosition = 0;
        {
            SharedPreferences contentPrefs = getActivity().getSharedPreferences(CONTENT_SHARED_PREF_NAME, Activity.MODE_PRIVATE);
            // A stored -1 means no explicit start page for this issue.
            SharedPreferences startingPositionPrefs =
                    getActivity().getSharedPreferences(SHARED_PREF_NAME_STARTING_POS, Activity.MODE_PRIVATE);

            // Was there an explicit starting position for this issue?
            startingPosition = startingPositionPrefs.getInt(mibPath, -1);
            // An explicit start page is used once and then removed. For example, a stored 5 opens
            // page 5, and the next open reads -1 and falls back to the saved position.
            if (startingPosition != -1) {
                // Clear starting position for this issue
                startingPositionPrefs.edit().remove(mibPath).apply();
            } else {
                // Try to restore position from SharedPreferences
                startingPosition = 0;
                String lastIssuePath = contentPrefs.getString("issue", "");
                // Trailing separators are matched before comparing, so "/a/issue/" and "/a/issue"
                // count as the same path. A missing separator is added to the stored path, or an
                // extra one is removed.
                if (mibPath.endsWith(File.separator)) {
                    if (!lastIssuePath.endsWith(File.separator)) {
                        lastIssuePath += File.separator;
                    }
                } else if (lastIssuePath.endsWith(File.separator)) {
                    lastIssuePath = lastIssuePath.substring(0, lastIssuePath.length()-1);
                }

                if (mibPath.equals(lastIssuePath)) {
                    // The saved page applies only to the issue shown last; any other issue starts
                    // at page 0.
                    startingPosition = contentPrefs.getInt(KEY_VERTICAL, 0);
                }
            }
        }

        // Construct a new IssueViewBuilder
        IssueViewBuilder issueViewBuilder = new IssueViewBuilder();

        // Retrieve the issue from the saved instance state
        if (savedInstanceState != null) {
            // Restoring the parcelled issue avoids parsing it from disk again after recreation.
            issue = savedInstanceState.getParcelable(KEY_ISSUE);
        }

        // Load the issue from disk
        if (issue == null) {
            try {
                // A SAXException is only printed; issue stays null and the check below returns no
                // view.
                issue = IssueLoader.load(mibPath, getResources());
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }

        if (issue == null) {
            return null;
        }

        // Get the audio player from retained fragment
        RetainedFragment<PlaylistPlayer> retainedPlayer = RetainedFragment.<PlaylistPlayer>getOrCreate(
                getFragmentManager(), "audioPlaylistPlayer");
        // The player lives in a retained fragment under a fixed tag, so it outlives activity
        // recreation; it is created only on first use.
        if (retainedPlayer.value == null) {
            retainedPlayer.value = new PlaylistPlayer();
        }
        audioPlayer = retainedPlayer.value;
        // The playlist is identified by the path's hashCode. Playback is stopped and the list
        // rebuilt only when that ID differs, so reopening the same issue keeps current playback
        // going.
        if (audioPlayer != null && audioPlayer.playlistId != mibPath.hashCode()) {
            // Init player playlist
            audioPlayer.stop();
            audioPlayer.playlistId = mibPath.hashCode();

            audioPlayer.clearPlaylist();
            for (PlaylistItem item : Collections.unmodifiableList(issue.playlistItems)) {
                audioPlayer.addItem(item);
            }
        }

        // Post an event that the issue is available
        EventBus.getDefault().post(new MIBIssueAvailableEvent());

        FulfillmentService fs = FulfillmentService.getInstance();
        // Entitlements fall back to an empty string when the service has no instance.
        String currentEntitlements = (fs != null) ? fs.entitlements : "";

        // The activity must implement AppConstants, or this cast throws ClassCastException.
        View mainView = issueViewBuilder.build(this, (AppConstants) getActivity(), startingPosition, issue,
                args.getString(KEY_MIB_URL), currentEntitlements);

        return mainView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // The scrubber is reopened only when the saved flag is true; a missing key reads as false.
        if (savedInstanceState != null && savedInstanceState.getBoolean(SCRUBBER_VISIBILITY_KEY)) {
            ScrubberDrawer scrubber = getView().findViewById(R.id.scrubber_drawer);
            if (scrubber != null) {
                scrubber.show();
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        // getView is null when onCreateView returned no view, so the scrubber flag is saved only
        // when a view exists.
        if (getView() != null) {
            ScrubberDrawer scrubber = getView().findViewById(R.id.scrubber_drawer);
            if (scrubber != null) {
                outState.putBoolean(SCRUBBER_VISIBILITY_KEY, scrubber.visible);
            }
        }

        // Save the issue to the saved instance state
        outState.putParcelable(KEY_ISSUE, issue);

        super.onSaveInstanceState(outState);
    }

    /**
     * The contents item shows when the issue has a table of contents.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A null issue, as after a failed load, also leaves the contents item out.
        if (issue != null && issue.toc != null) {
            menu.add(Menu.NONE, R.id.menu_contents, Menu.NONE, R.string.menu_contents);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_contents) {
            // Opens the table of contents as a dialog tagged "toc"; other items return false so
            // another handler can take them.
            TocDialogFragment.newInstance(issue).show(getFragmentManager(), "toc");
            return true;
        }
        return false;
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Save current vertical page index to SharedPreferences
        SharedPreferences prefs = getActivity().getSharedPreferences(CONTENT_SHARED_PREF_NAME, Activity.MODE_PRIVATE);
        // Written only when a view exists, so a failed load never overwrites the last saved
        // position. Pairing the index with the path lets onCreateView restore it for this issue
        // only.
        if (prefs != null && mibPath != null && getView() != null) {
            prefs.edit()
                    .putInt(KEY_VERTICAL, ((IssueViewPager) getView().findViewById(R.id.pager)).getCurrentItem())
                    .putString(KEY_ISSUE, mibPath)
                    .apply();
        }
    }

}
