/*
 * Drives the store screen against the local backend, which is started before each test and stopped
 * after it. The test waits for the three catalog issues to fill the adapter in order, then checks
 * one row's title and that the featured view is visible. It then types a query into the action-bar
 * SearchView and checks that the list narrows to the matching issue and the featured view is
 * hidden. Collapsing the search must restore the full list. The test ends by showing a page that
 * has no banners.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ContentHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest {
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
     * Collects titles in adapter order, so the assertions check both which issues are listed and
     * their sequence.
     */
    static List<String> titles(IssuesFragment page) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < page.adapter.getCount(); i++) {
            titles.add(((ProductInfo) page.adapter.getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void storeListsTheIssuesAndSearchFiltersThem() {
        WhiteLabelActivity activity = standIn.startApp(null);
        final IssuesFragment page = (IssuesFragment) ((ContentHost) activity.getFragmentManager()
                .findFragmentById(R.id.store_frame)).getPage();
        // The adapter fills only after the backend answers, so the count is awaited rather than
        // read at once.
        BackendStandIn.await(() -> page.adapter.getCount() == 3);
        assertEquals(Arrays.asList("Spring Issue", "Summer Issue", "Autumn Issue"), titles(page));

        // Builds row 0 directly from the adapter, so its title view can be read without a layout
        // pass.
        View item = page.adapter.getView(0, null, page.listView);
        assertEquals("Spring Issue", ((TextView) item.findViewById(R.id.product_title)).getText().toString());
        assertEquals(View.VISIBLE, page.featuredContentView.getVisibility());

        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("summer", false);
        BackendStandIn.await(() -> page.adapter.getCount() == 1);
        assertEquals(Arrays.asList("Summer Issue"), titles(page));
        assertEquals(View.GONE, page.featuredContentView.getVisibility());

        search.collapseActionView();
        BackendStandIn.await(() -> page.adapter.getCount() == 3);
        assertTrue(titles(page).contains("Autumn Issue"));

        // A page shown before it has banners rotates none
        new IssuesFragment("Store").onShow();
        // Advances the main looper clock by five seconds so any task the page scheduled runs; the
        // test passes if none of those tasks throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
