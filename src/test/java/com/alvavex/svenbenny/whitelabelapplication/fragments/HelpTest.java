/*
 * Checks that HelpFragment, added to a bare activity, unpacks the help demo, posts progress events
 * on EventBus, hides its progress container when it is done and shows the content. The test
 * registers itself while the fragment works, so onEvent collects the progress of events that are
 * neither the start nor the end.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;


import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Minimal host activity that implements AppConstants, only so the fragment has an activity to
     * run in.
     */
    public static class HostActivity extends Activity implements AppConstants {
    }

    final List<Integer> progress = new ArrayList<Integer>();

    public void onEvent(MibDecompressEvent event) {
        // Start and done events are skipped, so only intermediate progress values are counted.
        if (!event.isStarted && !event.isDone) {
            progress.add(event.mProgress);
        }
    }

    @Test
    public void helpUnpacksTheDemoWithProgressAndShowsIt() {
        Activity activity = Robolectric.setupActivity(HostActivity.class);
        EventBus.getDefault().register(this);
        HelpFragment help = new HelpFragment();
        // commitNow creates the view at once, so getView() is not null on the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, help).commitNow();
        ViewGroup root = (ViewGroup) help.getView();
        BackendStandIn.await(() ->
                root.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        // Unregistered before the asserts, so no later events change the list being checked.
        EventBus.getDefault().unregister(this);

        assertTrue(new File(activity.getFilesDir(), "demo/help-1.0/issue.xml").exists());
        // Unpacking reports exactly five intermediate progress steps.
        assertEquals(5, progress.size());
        assertEquals(2, root.getChildCount());
    }
}
