/*
 * Checks several SDK pieces under Robolectric, building each object directly. The tests cover a
 * slide dialog's tap and slide-out, the one-row cancel list, and the profile upload's request and
 * return value. They also cover the session listener proxy's dispatch by method name and the
 * SQLite store's file name and size limit. Several tests set static fields such as Http.client,
 * AppInfo and SdkSettings.maxDatabaseSize before building their objects.
 */
package com.localytics.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkFragmentsTest {

    @Test
    public void slideDialogTapSlidesOutCallsCallbackNineAndClearsShownFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> calls = new ArrayList<>();
        Map<Integer, Object> callbacks = new HashMap<>();
        // Key 9 is the callback the tap must fire exactly once; the lambda only counts calls.
        callbacks.put(9, (MessagingCallback) params -> calls.add("9"));
        MessagingContext host = new MessagingContext(activity.getApplicationContext(), callbacks);
        // Marked as shown up front so the test can see the end of the slide-out clear the flag.
        host.setDialogShown(true);
        SlideDialog dialog = new SlideDialog(host, activity, 0);
        dialog.show();

        // The dialog's first child is the tappable view whose click fires callback 9.
        assertTrue(dialog.layout.getChildAt(0) instanceof BarChartView);
        dialog.layout.getChildAt(0).performClick();
        assertEquals(1, calls.size());
        // Still true right after the tap: the flag is cleared when the slide-out finishes, not at
        // the tap.
        assertTrue(host.dialogShown);
        // run the slide-out to its end
        long now = SystemClock.uptimeMillis();
        // The first getTransformation fixes the animation's start at now; the second, 1000 ms
        // later, is taken to be past its duration and ends it, which runs the end handling.
        dialog.slideOut.getTransformation(now, new Transformation());
        dialog.slideOut.getTransformation(now + 1000, new Transformation());
        assertFalse(host.dialogShown);
    }

    @Test
    public void cancelListHasItsOneCancelRow() {
        Context context = RuntimeEnvironment.getApplication();
        CancelListAdapter adapter = new CancelListAdapter(new ListHost(context), context);
        assertEquals(1, adapter.getCount());
        // The row's text view is found by id 1, the id the adapter gives it.
        TextView text = adapter.getView(0, null, new FrameLayout(context)).findViewById(1);
        assertEquals("Cancel", text.getText().toString());
    }

    @Test
    public void profileUploadSendsTheTasksAndReportsTheLastKey() {
        final List<String> sent = new ArrayList<>();
        // A one-element array lets the anonymous Http subclass read a value the test changes
        // later.
        final boolean[] accept = {true};
        // Replaces the static client, so upload() posts through this override; each call records
        // the URL, then the body.
        Http.client = new Http() {
            @Override
            boolean post(String url, String body) {
                sent.add(url);
                sent.add(body);
                return accept[0];
            }
        };
        TreeMap<Integer, Object> tasks = new TreeMap<>();
        // Each task is {customer id, database, change JSON}; both tasks share one customer and one
        // database.
        tasks.put(3, new Object[] {"ann b", "db1", "{\"op\":\"set\"}"});
        tasks.put(7, new Object[] {"ann b", "db1", "{\"op\":\"del\"}"});
        ProfileUploadTask task = new ProfileUploadTask(new Identity("app1"), tasks, null);

        // With the post accepted, upload returns 7, the last key of the TreeMap.
        assertEquals(7, task.upload());
        // The space in "ann b" is form-encoded as "+" in the profile path.
        assertEquals("https://" + SdkSettings.profilesHost + "/v1/apps/app1/profiles/ann+b", sent.get(0));
        // Changes are joined in key order, so set (key 3) comes before del (key 7).
        assertEquals("{\"customer_id\":\"ann b\",\"database\":\"db1\",\"changes\":[{\"op\":\"set\"},{\"op\":\"del\"}]}",
                sent.get(1));
        accept[0] = false;
        // A rejected post makes upload report 0.
        assertEquals(0, task.upload());
    }

    @Test
    public void proxyDispatchesEachSessionCallbackByName() throws Exception {
        SessionManager manager = new SessionManager();
        final List<String> calls = new ArrayList<>();
        // A plain Object that implements no interface, so the proxy can reach these methods only
        // by their names.
        manager.listeners.add(new Object() {
            public void localyticsSessionWillOpen(boolean a, boolean b, boolean c) {
                calls.add("willOpen " + a + b + c);
            }

            public void localyticsSessionDidOpen(boolean a, boolean b, boolean c) {
                calls.add("didOpen " + a + b + c);
            }

            public void localyticsSessionWillClose() {
                calls.add("willClose");
            }

            public void localyticsDidTagEvent(String event, Map<String, String> attributes, long value) {
                calls.add("tag " + event + attributes + value);
            }
        });
        // The constructor is not callable from here, so setAccessible opens it for the test.
        java.lang.reflect.Constructor<SessionListenerProxy> constructor =
                SessionListenerProxy.class.getDeclaredConstructor(SessionManager.class);
        constructor.setAccessible(true);
        SessionListener proxy = constructor.newInstance(manager);

        proxy.sessionWillOpen(true, false, true);
        proxy.sessionDidOpen(false, true, false);
        proxy.didTagEvent("read", new HashMap<String, String>(), 5L);
        proxy.sessionWillClose();
        // Calls are recorded in the order made; an empty HashMap prints as {} and the long 5
        // prints as 5.
        assertEquals("[willOpen truefalsetrue, didOpen falsetruefalse, tag read{}5, willClose]", calls.toString());
    }

    @Test
    public void storeNamesItsFileFromTheKeysAndTellsFull() {
        // SqliteStore builds its file name from these statics, so they are set before it is
        // constructed.
        AppInfo.context = RuntimeEnvironment.getApplication();
        AppInfo.appKey = "app1";
        SqliteStore store = new SqliteStore("events");
        assertTrue(store.database.getPath().endsWith("com.localytics.android.app1.events.sqlite"));
        // The static limit is saved here and restored in finally, so other tests keep the default.
        long max = SdkSettings.maxDatabaseSize;
        try {
            assertFalse(store.isFull());
            // A limit of 1 is already exceeded by the freshly created database, so isFull turns
            // true without any rows being written.
            SdkSettings.maxDatabaseSize = 1;
            assertTrue(store.isFull());
        } finally {
            SdkSettings.maxDatabaseSize = max;
            // Closed in finally so the open database doesn't outlive the test.
            store.database.close();
        }
    }
}
