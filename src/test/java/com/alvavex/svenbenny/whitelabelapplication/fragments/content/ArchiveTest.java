/*
 * Robolectric test that the archive screen lists an issue on the device and deletes it once
 * confirmed. The issue's files come from the demo unpacked to its path, with its state set to 4.
 * The screen opens through a SwitchFragmentEvent and an idle main looper. Delete goes through the
 * action-mode callback and the ArchiveDeleteDialog, and afterwards the folder is gone and the
 * state is back to 1.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ActionMode;


import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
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
public class ArchiveTest {
    BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void archiveListsDownloadedIssuesAndDeletesTheSelected() throws Exception {
        WhiteLabelActivity activity = standIn.startApp(null);
        ProductInfo spring = LibraryManager.getInstance().products.findByIdAndVariant(1001, 0);
        // The issue is on the device
        BackendStandIn.unpackDemo(activity, spring.path);
        // The state alone is what the archive list reads to decide whether an issue is listed.
        spring.setState(4);

        EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FRAGMENT_ARCHIVE));
        shadowOf(Looper.getMainLooper()).idle();
        ArchiveListFragment archive = (ArchiveListFragment) activity.getFragmentManager().findFragmentByTag("archive");
        // Only the spring issue is downloaded, so it is the one row.
        assertEquals(1, archive.listView.getCount());
        assertEquals(spring, archive.listView.getItemAtPosition(0));

        // The row is checked before Delete, since the callback acts on the checked items.
        archive.listView.setItemChecked(0, true);
        ArchiveActionModeCallback callback = new ArchiveActionModeCallback(archive);
        ActionMode mode = activity.startActionMode(callback);
        // Delete only queues a confirmation dialog; nothing is removed until its positive button
        // is clicked.
        callback.onActionItemClicked(mode, new RoboMenuItem(R.id.delete));
        shadowOf(Looper.getMainLooper()).idle();
        ArchiveDeleteDialog dialog = (ArchiveDeleteDialog) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArchiveDeleteDialog).findFirst().get();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the delete finish before the folder and state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(spring.path).exists());
        // After deletion the product is back in state 1.
        assertEquals(1, spring.state);
    }
}
