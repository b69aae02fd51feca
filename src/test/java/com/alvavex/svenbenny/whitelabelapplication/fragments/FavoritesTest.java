/*
 * Robolectric test of the favorites screen against a BackendStandIn, run as one long scenario in
 * which each step depends on the state the earlier one left. A star in the store adds an issue
 * favorite; the grid lists rows from the bookmarks table; an issue that is not on the device asks
 * before downloading; reader bookmarks open their vertical; the bookmark icon toggles; and
 * action-mode Delete empties the grid. Screens are switched by posting SwitchFragmentEvent on
 * EventBus and idling the main looper. rows(), grid() and positionOf() read the database and the
 * grid directly.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;


import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.fragments.IssueContentFragment;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.ui.SlideShowFragment;
import com.alvavex.svenbenny.mibkit.ui.VerticalFragment;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

import de.greenrobot.event.EventBus;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Counts every row of the bookmarks table, favorites and reader bookmarks alike; the cursor is
     * closed before the count is returned.
     */
    static int rows() {
        Cursor c = FavoritesService.getInstance().dbHelper.getReadableDatabase()
                .rawQuery("select * from bookmarks", null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void starredAndBookmarkedIssuesAreListedOpenedDownloadedAndDeleted() throws Exception {
        final WhiteLabelActivity activity = standIn.startApp(null);
        final ProductInfo spring = LibraryManager.getInstance().products.findByIdAndVariant(1001, 0);

        // The star on the store item makes the issue a favorite
        ListView list = (ListView) ((ContentHost) activity.getFragmentManager()
                .findFragmentById(R.id.store_frame)).getPage().getView();
        // The store list has header views, so its adapter is wrapped; the inner adapter's position
        // 0 is the first product, with no header offset.
        Adapter store = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(spring, store.getItem(0));
        // A new row is inflated so that its star can be clicked.
        store.getView(0, null, list).findViewById(R.id.favorite_button).performClick();
        // After a restart the star is read back from the favorites
        spring.favorite = false;
        assertTrue(((CheckBox) store.getView(0, null, list).findViewById(R.id.favorite_button)).isChecked());
        // As if the issue was on the device when bookmarked and deleted since
        FavoritesService.getInstance().dbHelper.getWritableDatabase().execSQL("update bookmarks set issue_available = 1");
        EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FAVORITES));
        // Idling runs the fragment switch that the event queued.
        shadowOf(Looper.getMainLooper()).idle();
        final FavoritesFragment favorites = (FavoritesFragment) activity.getFragmentManager().findFragmentByTag("favorites");
        // The grid fills from the database later, so the test waits for the single favorite.
        BackendStandIn.await(() -> grid(favorites).getCount() == 1);
        Cursor c = (Cursor) grid(favorites).getItemAtPosition(0);
        assertEquals("Spring Issue", c.getString(c.getColumnIndex("bookmark_name")));

        // Not on the device: tapping asks, and yes downloads it
        grid(favorites).performItemClick(null, 0, 0);
        // The tap queues a DownloadConfirmDialog, which is found among the activity's fragments by
        // type.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DownloadConfirmDialog) activity.getFragmentManager().getFragments()
                .stream().filter(f -> f instanceof DownloadConfirmDialog).findFirst().get()).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after yes, the state is 2; the wait ends only once it has moved past both 2 and 3.
        assertEquals(2, spring.state);
        BackendStandIn.await(() -> spring.state != 2 && spring.state != 3);

        // A bookmark from the reader is listed under its name and opens its vertical
        String issuePath = new File(activity.getFilesDir(), "demo-issue").getPath();
        // The issue is unpacked to issuePath so the reader can open it from the bookmark.
        BackendStandIn.unpackDemo(activity, issuePath);
        // The bookmark points at vertical 1, the page the reader must open on.
        SlideShowFragment.bookmarkManager.addBookmark(issuePath, "reading", "Help", "Reading an issue", 1, true);
        BackendStandIn.await(() -> grid(favorites).getCount() == 2);
        grid(favorites).performItemClick(null, positionOf(favorites, "Reading an issue"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        IssueContentFragment reader = (IssueContentFragment) activity.getFragmentManager()
                .findFragmentByTag(AppConstants.ISSUE_CONTENT_FRAGMENT_TAG);
        assertEquals(issuePath, reader.getArguments().getString("MIBPath"));
        // The pager is on vertical 1, the bookmarked one.
        assertEquals(1, ((IssueViewPager) reader.getView().findViewById(ViewIds.pager)).getCurrentItem());

        // The bookmarked vertical shows its icon; one tap removes the bookmark, another adds it
        View icon = ((VerticalFragment) reader.getChildFragmentManager().findFragmentByTag("vertical:1")).findVerticalFragment().getView().findViewById(ViewIds.bookmarkIcon);
        // An alpha of 1 means the icon is shown as bookmarked.
        assertEquals(1f, icon.getAlpha(), 0f);
        // The first tap deletes the reader bookmark, leaving only the favorite (1 row); the second
        // tap adds it back (2 rows).
        icon.performClick();
        assertEquals(1, rows());
        icon.performClick();
        assertEquals(2, rows());

        // Turned to the first vertical, the open issue's bookmark brings the reader back at its own
        EventBus.getDefault().post(new JumpEvent());
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FAVORITES));
        shadowOf(Looper.getMainLooper()).idle();
        final FavoritesFragment again = (FavoritesFragment) activity.getFragmentManager().findFragmentByTag("favorites");
        BackendStandIn.await(() -> grid(again).getCount() == 2);
        grid(again).performItemClick(null, positionOf(again, "Reading an issue"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((IssueViewPager) reader.getView().findViewById(ViewIds.pager)).getCurrentItem());

        // Selecting both and Delete removes them from the grid and the database
        activity.getFragmentManager().popBackStack();
        // The reader was popped off the stack first, so the favorites screen is shown again here.
        EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FAVORITES));
        shadowOf(Looper.getMainLooper()).idle();
        final FavoritesFragment shown = (FavoritesFragment) activity.getFragmentManager().findFragmentByTag("favorites");
        BackendStandIn.await(() -> grid(shown).getCount() == 2);
        // The callback is built and called directly; positions 0 and 1 are checked before Delete,
        // so both rows are removed.
        FavoritesActionModeCallback callback = new FavoritesActionModeCallback(shown);
        ActionMode mode = grid(shown).startActionMode(callback);
        callback.onItemCheckedStateChanged(mode, 0, 0, true);
        callback.onItemCheckedStateChanged(mode, 1, 0, true);
        callback.onActionItemClicked(mode, new RoboMenuItem(R.id.delete));
        BackendStandIn.await(() -> grid(shown).getCount() == 0);
        // The rows are gone from the bookmarks table, not only from the grid.
        assertEquals(0, rows());

        // Bookmarks are listed by issue, then by vertical
        SlideShowFragment.bookmarkManager.addBookmark(issuePath, "reading", "Help", "Reading an issue", 1, true);
        // Contents (vertical 0) is added after Reading (vertical 1) but must be listed first.
        SlideShowFragment.bookmarkManager.addBookmark(issuePath, "contents", "Help", "Contents", 0, true);
        BackendStandIn.await(() -> grid(shown).getCount() == 2);
        assertEquals(0, positionOf(shown, "Contents"));
    }

    /**
     * Scans the rows in order with no upper bound, so the name must be in the grid.
     */
    static int positionOf(FavoritesFragment fragment, String name) {
        for (int i = 0; ; i++) {
            Cursor c = (Cursor) grid(fragment).getItemAtPosition(i);
            if (name.equals(c.getString(c.getColumnIndex("bookmark_name")))) {
                return i;
            }
        }
    }

    /**
     * Reads the grid from the fragment's view; the fragment must have a view.
     */
    static AbsListView grid(FavoritesFragment fragment) {
        return (AbsListView) fragment.getView().findViewById(R.id.favoritesGridView);
    }
}
