/*
 * Robolectric tests of two maintenance paths: deleting expired issues when library data arrives,
 * with a toast worded for one or several issues, and an upgrade step that moves legacy issue
 * folders. The helper issue() builds issue folders on disk, and library() builds the Library that
 * the listener receives, so each test arranges files and data before it calls the code under test.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.serviceplus.ServiceBinder;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    /**
     * Creates parent/name/verticals/v1/.downloaded, making its folders first, and adds
     * parent/name/issue.xml only when withIssueXml is true; returns parent/name. A folder without
     * issue.xml stands for one that is not an issue.
     */
    static File issue(File parent, String name, boolean withIssueXml) throws Exception {
        File marker = new File(parent, name + "/verticals/v1/.downloaded");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        if (withIssueXml) {
            new File(parent, name + "/issue.xml").createNewFile();
        }
        return new File(parent, name);
    }

    /**
     * Wraps comma-separated JSON objects in an expired_products array, so "{...},{...}" becomes
     * {"expired_products":[{...},{...}]}; the caller must not leave a trailing comma.
     */
    static Library library(String expired) {
        return new Gson().fromJson("{\"expired_products\":[" + expired + "]}", Library.class);
    }

    @Test
    public void expiredIssuesAreDeletedWithTheSingularOrPluralMessage() throws Exception {
        LibraryManager manager = LibraryManager.getInstance();
        // The manager is a singleton, so a real service, its binder and a main-looper messenger
        // are wired into it by hand before the listener runs.
        FulfillmentService service = Robolectric.buildService(FulfillmentService.class).create().get();
        manager.serviceProxy = new ServiceBinder(service);
        manager.serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()));
        // Folders go under the service's issuesDirectory, the place the manager deletes from.
        File root = new File(service.issuesDirectory);
        // Each folder gets a matching product, so all four ids are known issues with files on
        // disk.
        for (long id : new long[] {71, 72, 73, 74}) {
            issue(root, String.valueOf(id), true);
            manager.products.addAllProducts(Arrays.asList(new ProductInfo(id, 0)));
        }
        // 71 and 72 get this past date, while 73 expires in 2999 and must survive.
        String past = "\"2001-02-03T04:05:06Z\"";
        manager.libraryListener.onDownloadingData(library("{\"issue_id\":71,\"expires_at\":" + past + "},"
                + "{\"issue_id\":72,\"expires_at\":" + past + "},{\"issue_id\":73,\"expires_at\":\"2999-01-01T00:00:00Z\"}"));
        assertFalse(new File(root, "71").exists());
        assertFalse(new File(root, "72").exists());
        assertTrue(new File(root, "73").exists());
        // Two removals give the plural text; the second call below removes one issue and must give
        // the singular text.
        assertEquals("2 expired issues were removed from this device", ShadowToast.getTextOfLatestToast());

        manager.libraryListener.onDownloadingData(library("{\"issue_id\":74,\"expires_at\":" + past + "}"));
        assertFalse(new File(root, "74").exists());
        assertEquals("One expired issue was removed from this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUpgradeMovesLegacyIssuesOnceWithoutTheirMarkers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File issues = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "my_issues");
        File legacy = issue(issues, "12-3", true);
        File notAnIssue = issue(issues, "13-1", false);
        // The stored version "5.3.9" is what makes checkForUpgrade run the move.
        app.getSharedPreferences("svenbenny_update_prefs", 0).edit().putString("svenbenny_version", "5.3.9").commit();

        VersionUpgrader.checkForUpgrade(app);
        File moved = new File(issues, "12");
        // The move may finish later, so the test waits until "12" exists without its .downloaded
        // marker, which means "12-3" was renamed to "12" and the marker was dropped.
        BackendStandIn.await(() -> moved.exists() && !new File(moved, "verticals/v1/.downloaded").exists());
        assertFalse(legacy.exists());
        // "13-1" has no issue.xml, so it is left as it was, marker included.
        assertTrue(new File(notAnIssue, "verticals/v1/.downloaded").exists());

        // once upgraded, later starts leave legacy folders alone
        File later = issue(issues, "14-2", true);
        // A second check runs after the stored version is updated, so "14-2" has to stay where it
        // is.
        VersionUpgrader.checkForUpgrade(app);
        assertTrue(later.exists());
    }
}
