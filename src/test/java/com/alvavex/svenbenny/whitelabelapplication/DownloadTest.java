/*
 * Runs the whole app against BackendStandIn's backend. It logs in, downloads issue 1002 from the
 * store list, and checks progress, notifications, vertical files and the backend's download
 * report. It then reads the issue and reopens it at its last vertical, and cancels issue 1001 with
 * and without the download service bound. item polls the list through the main looper until a row
 * with the wanted id and state appears. read clicks a button and finds the reader fragment by its
 * tag.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;


import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.fragments.IssueContentFragment;
import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ContentHost;
import com.alvavex.svenbenny.whitelabelapplication.views.AbstractProductItemView;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DownloadTest {
    /**
     * Set by the product listener once bytes have arrived while a notification is showing. It is
     * volatile because the listener may run on another thread than the asserts.
     */
    volatile boolean progressShown;

    /** The store list's item of an issue in a state, as shown. */
    static View item(ListView list, long id, int state) {
        // A one-slot array, because the lambda cannot assign a local variable. If several children
        // match, the last one wins.
        View[] item = new View[1];
        BackendStandIn.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (child instanceof AbstractProductItemView && ((AbstractProductItemView) child).getProduct().id == id
                        && ((AbstractProductItemView) child).getProduct().state == state) {
                    item[0] = child;
                }
            }
            return item[0] != null;
        });
        // One more idle lets posted work settle before the view is used.
        shadowOf(Looper.getMainLooper()).idle();
        return item[0];
    }

    /** Clicks the item's view that opens the reader and returns the reader. */
    static IssueContentFragment read(View item, int view) {
        item.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (IssueContentFragment) ((Activity) item.getContext()).getFragmentManager()
                .findFragmentByTag(AppConstants.ISSUE_CONTENT_FRAGMENT_TAG);
    }

    @Test
    public void downloadShowsProgressThenReadAndCancelRemovesTheIssue() throws Exception {
        BackendStandIn standIn = BackendStandIn.start();
        try {
            // Logged in: downloads carry the session token
            WhiteLabelActivity activity = standIn.startApp(standIn.backend.login("reader@example.com", "secret"));
            ListView page = (ListView) ((ContentHost) activity.getFragmentManager()
                    .findFragmentById(R.id.store_frame)).getPage().getView();
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

            // 1002 starts in state 1, the state in which its row shows a download button.
            View summer = item(page, 1002, 1);
            ProductInfo product = ((AbstractProductItemView) summer).getProduct();
            product.addListener(new ProductProgressListener() {
                @Override
                public void refresh() {
                }

                @Override
                public void updateProgress(long downloadedBytes, long totalBytes) {
                    progressShown |= downloadedBytes > 0 && !shadowOf(notifications).getAllNotifications().isEmpty();
                }

                @Override
                public void onProgressChanged(int downloadedChapters, int totalChapters) {
                }
            });
            // Unpacked chapters keep the bar's share
            ProgressBar bar = (ProgressBar) summer.findViewById(R.id.download_progress);
            // With 1 of 4 chapters, the bar's max becomes 4 and its progress stays below that once
            // the delayed update has run.
            product.setProgress(1, 4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(4, bar.getMax());
            assertTrue(bar.getProgress() < bar.getMax());
            // The progress bar shows at once after the click. item then waits for the row to reach
            // state 4 with its read button visible.
            summer.findViewById(R.id.download_button).performClick();
            assertEquals(View.VISIBLE, summer.findViewById(R.id.download_progress).getVisibility());
            assertEquals(View.VISIBLE, item(page, 1002, 4).findViewById(R.id.read_button).getVisibility());
            assertTrue(progressShown);
            assertTrue(MIBDownloadService.isVerticalDownloaded(product.path, "gallery"));
            assertTrue(MIBDownloadService.isVerticalDownloaded(product.path, "notes"));
            // The completion report can reach the backend after the row changes, so it is awaited
            // separately as 1002/1.
            BackendStandIn.await(() -> standIn.backend.downloadReports.contains("1002/1"));

            // Read it up to its last vertical: Read opens it there again
            read(summer, R.id.read_button);
            // Position 1 is posted while the reader is open, and the reader is then left, so the
            // next Read opens its pager at item 1.
            JumpEvent jump = new JumpEvent();
            jump.mVerticalPosition = 1;
            EventBus.getDefault().post(jump);
            activity.getFragmentManager().popBackStack();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ((IssueViewPager) read(summer, R.id.read_button).getView().findViewById(ViewIds.pager)).getCurrentItem());
            activity.getFragmentManager().popBackStack();
            // Downloading with part of it on disk: "tap to read" opens it as Read does
            product.setState(3);
            assertEquals(product.path, read(item(page, 1002, 3), R.id.tap_to_read).getArguments().getString("MIBPath"));
            activity.getFragmentManager().popBackStack();

            // Cancel while it runs: the task enqueued with the session token is found by the product's url
            View spring = item(page, 1001, 1);
            // Cancel straight after starting. Once issueTasks is empty, the product is back in
            // state 1, its folder is gone and the download button shows again.
            spring.findViewById(R.id.download_button).performClick();
            spring.findViewById(R.id.download_cancel_button).performClick();
            BackendStandIn.await(() -> LibraryManager.getInstance().downloadService.service.issueTasks.isEmpty());
            ProductInfo cancelled = LibraryManager.getInstance().products.findByIdAndVariant(1001, 0);
            assertEquals(1, cancelled.state);
            assertFalse(new File(cancelled.path).exists());
            assertEquals(View.VISIBLE, item(page, 1001, 1).findViewById(R.id.download_button).getVisibility());

            // A cancel with the download service not bound still drops the issue
            LibraryManager.getInstance().downloadService = null;
            // State 2 gives the row a cancel button, and clicking it still returns the product to
            // state 1.
            cancelled.setState(2);
            item(page, 1001, 2).findViewById(R.id.download_cancel_button).performClick();
            assertEquals(1, cancelled.state);
        } finally {
            standIn.stop();
        }
    }
}
