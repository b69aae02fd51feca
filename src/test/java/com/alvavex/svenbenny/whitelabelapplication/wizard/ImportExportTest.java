/*
 * Exports a downloaded issue through the import/export wizard to a .mib file on external storage,
 * removes it from the device, imports the file back and opens it from the store. Setup unpacks the
 * demo content and export.xml into issue 1001's folder and sets its state to 4 by hand, so the
 * export has something to write. The import is checked by awaiting state 4 again, the title, the
 * download check and one unpacked file. It is also checked by recording the threads on which
 * DecompressEvents reach the bus. The test also sends LibraryManager an unpack event for an
 * unknown archive and ends by checking that Read lays out the reader.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.FragmentManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ContentHost;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
    BackendStandIn standIn;

    /** The threads the unpack's events reach the bus on. */
    public static class EventThreads {
        /**
         * Deliveries may come from any thread while the test thread later reads the list, so a
         * thread-safe copy-on-write list holds them.
         */
        final List<Thread> threads = new CopyOnWriteArrayList<>();

        public void onEvent(DecompressEvent event) {
            // Records every delivery, so one thread can appear several times; the assertion
            // compares the threads as a set.
            threads.add(Thread.currentThread());
        }
    }

    @Before
    public void setUp() throws Exception {
        standIn = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void anExportedIssueIsImportedBack() throws Exception {
        WhiteLabelActivity activity = standIn.startApp(null);
        // Issue 1001, variant 0, is the issue later asserted to be "Spring Issue"; its path is the
        // folder its content is unpacked into.
        ProductInfo spring = LibraryManager.getInstance().products.findByIdAndVariant(1001, 0);
        BackendStandIn.unpackDemo(activity, spring.path);
        FileUtils.copyFileToDirectory(new File("stubs/backend/resources/issues/1001/export.xml"), new File(spring.path));
        spring.setState(4);

        // Export: the downloaded issue is written to storage as 1001.mib
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_import_export));
        // Each idle runs the fragment transaction or click work posted to the main looper, so the
        // next findViewById sees the wizard's new screen.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.exportButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView issues = (ListView) activity.findViewById(R.id.wizard_list);
        assertEquals("Spring Issue", issues.getItemAtPosition(0));
        // Clicks row 0, the Spring Issue; a null view is passed to the item-click listener
        // unchanged.
        issues.performItemClick(null, 0, 0);
        File mib = new File(Environment.getExternalStorageDirectory(), "1001.mib");
        // The export completes asynchronously, so the test waits for the file and for the progress
        // text formatted with that file's path.
        BackendStandIn.await(() -> mib.exists() && activity.getString(R.string.export_done, mib.getPath())
                .equals(((android.widget.TextView) activity.findViewById(R.id.progress_text)).getText().toString()));

        // The issue leaves the device
        FileUtils.deleteQuietly(new File(spring.path));
        // Setting state 1 here means the later wait for state 4 can only pass once the import has
        // marked the issue.
        spring.setState(1);

        // Import: the MIB file is unpacked into the issues folder and listed as downloaded
        activity.getFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.importButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView files = (ListView) activity.findViewById(R.id.wizard_list);
        // The row listed first must be the file the export just wrote to external storage.
        assertEquals("1001.mib", files.getItemAtPosition(0));
        EventThreads events = new EventThreads();
        // Registered before the click so that no DecompressEvent of this import is missed.
        EventBus.getDefault().register(events);
        files.performItemClick(null, 0, 0);
        BackendStandIn.await(() -> LibraryManager.getInstance().products.findByIdAndVariant(1001, 0).state == 4);
        // Unregistered before the check so later events can't change the list; the set comparison
        // below also fails if no event arrived at all.
        EventBus.getDefault().unregister(events);
        // On the main thread, where the store's list may be touched
        assertEquals(Set.of(Thread.currentThread()), new HashSet<>(events.threads));
        assertEquals("Spring Issue", LibraryManager.getInstance().products.findByIdAndVariant(1001, 0).title);
        assertTrue(MIBDownloadService.isDownloaded(spring.path));
        assertTrue(new File(spring.path, "verticals/reading/vertical.xml").exists());
        // The unpack of an archive the catalog doesn't hold changes no product
        DecompressEvent unknown = new DecompressEvent();
        unknown.mMIBPath = new File(Environment.getExternalStorageDirectory(), "4242.mib").getPath();
        unknown.isStarted = true;
        // Called directly, not through the bus, so it runs on the test thread and any exception
        // surfaces here.
        LibraryManager.getInstance().onEvent(unknown);
        assertNull(LibraryManager.getInstance().products.findByIdAndVariant(4242, 0));

        // Back in the store, Read opens the imported issue in a reader that lays out
        activity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        shadowOf(Looper.getMainLooper()).idle();
        ListView store = (ListView) ((ContentHost) activity.getFragmentManager().findFragmentById(R.id.store_frame)).getPage().getView();
        // getItemAtPosition counts header views, so the scan starts after them; the loop relies on
        // issue 1001 being listed.
        int position = store.getHeaderViewsCount();
        while (((ProductInfo) store.getItemAtPosition(position)).id != 1001) {
            position++;
        }
        // When headers exist, the ListView's adapter also counts them, so the same position
        // selects issue 1001's row.
        store.getAdapter().getView(position, null, store).findViewById(R.id.read_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A width above zero shows the reader fragment was laid out, not only added.
        assertTrue(activity.getFragmentManager().findFragmentByTag(AppConstants.ISSUE_CONTENT_FRAGMENT_TAG).getView().getWidth() > 0);
    }
}
