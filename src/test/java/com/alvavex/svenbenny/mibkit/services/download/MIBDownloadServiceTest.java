/*
 * Drives MIBDownloadService under Robolectric against the backend that BackendStandIn starts.
 * Issues are enqueued through DownloadBinder, and each case then runs the main looper until
 * issueTasks is empty. The shared callback records each finish status in order, notes whether a
 * notification was up during progress, and can cancel the running task once. Other cases restart
 * the service to check that saved tasks resume. They also check how DownloadFutureTask priorities
 * order a PriorityBlockingQueue, that tasks and the queue survive a JSON round trip, and that a
 * single vertical can be requested over EventBus.
 */
package com.alvavex.svenbenny.mibkit.services.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alvavex.svenbenny.mibkit.events.DownloadVerticalEvent;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MIBDownloadServiceTest {
  BackendStandIn standIn;
  ServiceController<MIBDownloadService> controller;
  MIBDownloadService service;
  File issues;
  /**
   * Finish statuses in arrival order. A complete download gives 0, and 5, 6 and 8 are the failures
   * these cases provoke.
   */
  final List<Integer> finished = new ArrayList<>();
  /**
   * Volatile, so a write from whatever thread runs the callback is seen by the thread that
   * asserts.
   */
  volatile boolean notified;
  /**
   * A one-shot flag, cleared before cancelling so that later progress calls do not cancel again.
   */
  volatile boolean cancelOnProgress;

  final DownloadCallback callback = new DownloadCallback() {
    @Override
    public void onDownloadProgress(String url, long progress, long total) {
      NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
          .getSystemService(Context.NOTIFICATION_SERVICE);
      notified |= !shadowOf(manager).getAllNotifications().isEmpty();
      if (cancelOnProgress && progress > 0) {
        cancelOnProgress = false;
        // Cancels the task stored under the same url with reason 6, which the user-cancel case
        // then expects as the final status.
        service.issueTasks.get(url).cancelWithReason(true, 6);
      }
    }

    @Override
    public void onDownloadFinished(String url, int status) {
      finished.add(status);
    }
  };

  @Before
  public void setUp() throws Exception {
    standIn = BackendStandIn.start();
    controller = Robolectric.buildService(MIBDownloadService.class).create();
    service = controller.get();
    service.busy = true;
    issues = new File(RuntimeEnvironment.getApplication().getFilesDir(), "my_issues");
  }

  @After
  public void tearDown() {
    controller.destroy();
    standIn.stop();
  }

  String url(int id) {
    // The session_token query belongs to the url, and the request log later shows it carried onto
    // the issue's own files.
    return standIn.backend.url() + "issues/" + id + "/?session_token=t";
  }

  void download(int id) {
    new DownloadBinder(service).enqueue(url(id), "test", new File(issues, "" + id).getPath(), callback);
    // Returns only once issueTasks is empty, so every finish status has been recorded by then.
    BackendStandIn.await(() -> service.issueTasks.isEmpty());
  }

  @Test
  public void downloadsAnIssueFileByFile() {
    download(1001);
    File folder = new File(issues, "1001");
    // There is exactly one finish, with status 0, for the whole issue.
    assertEquals(List.of(0), finished);
    assertTrue(new File(folder, "export.xml").exists());
    assertTrue(new File(folder, "verticals/music/tune.wav").exists());
    // Both checks are static and take only the folder path.
    assertTrue(MIBDownloadService.isVerticalDownloaded(folder.getPath(), "cover"));
    assertTrue(MIBDownloadService.isDownloaded(folder.getPath()));
    assertTrue(notified);
    // The issue.xml request carries the same session token as the enqueued url.
    assertTrue(standIn.backend.requests.contains("/issues/1001/issue.xml?session_token=t"));
  }

  @Test
  public void aFileMissingOnTheServerFailsWithStatus8() {
    download(1003);
    assertEquals(List.of(8), finished);
    // The folder is kept with a partial download rather than removed.
    assertTrue(MIBDownloadService.hasPartialDownload(new File(issues, "1003").getPath()));
  }

  @Test
  public void cancelByTheUserRemovesTheFiles() {
    cancelOnProgress = true;
    download(1002);
    // A user cancel deletes the issue folder, unlike the missing-file failure.
    assertEquals(List.of(6), finished);
    assertFalse(new File(issues, "1002").exists());
  }

  @Test
  public void aRestoredIssueWhoseSizeChangedFailsWithStatus5() {
    String folder = new File(issues, "1002").getPath();
    IssueDownloadTask task = new IssueDownloadTask(service, url(1002), "test", folder, 7);
    task.downloadedBytes = 10;
    task.totalBytes = 20;
    // The task sits in issueTasks when the service is destroyed, so the next service created finds
    // it. Its recorded 10 of 20 bytes no longer match the issue, so resuming it ends with status
    // 5.
    service.issueTasks.put(task.issueUrl, task);
    controller.destroy();
    controller = Robolectric.buildService(MIBDownloadService.class).create();
    service = controller.get();
    // The callback is attached before setBusy is called through the binder, so the finish of the
    // resumed task reaches it.
    service.addCallback(url(1002), callback);
    ((DownloadBinder) service.onBind(null)).setBusy(true);
    BackendStandIn.await(() -> service.issueTasks.isEmpty());
    assertEquals(List.of(5), finished);
    assertFalse(MIBDownloadService.isDownloaded(folder));
  }

  @Test
  public void aNotifiersIntentCarriesTheLatestExtrasEachTimeItIsSent() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Bundle pause = new Bundle();
    pause.putString("action", "pause");
    // Both calls use request code 7, yet sending twice still delivers the second Bundle's extras
    // and not the first's.
    DownloadNotifier.createPendingIntent(context, 7, pause);
    Bundle resume = new Bundle();
    resume.putString("action", "resume");
    PendingIntent intent = DownloadNotifier.createPendingIntent(context, 7, resume);
    intent.send();
    intent.send();
    assertEquals("resume", shadowOf(intent).getSavedIntent().getStringExtra("action"));
  }

  DownloadRunnable runnable(String file) {
    // Only the file argument differs between the runnables built here, which tells the queued
    // tasks apart.
    return new VerticalDownloadRunnable(service, "u", "a", "d", "c", file, null);
  }

  @Test
  public void theReaderGetsOneVerticalDownloaded() {
    String folder = new File(issues, "1002").getPath();
    List<Looper> shown = new CopyOnWriteArrayList<>();
    DownloadListener listener = new DownloadListener() {
      @Override
      public void onVerticalDownloaded(String url) {
        shown.add(Looper.myLooper());
      }

      @Override
      public void onDownloadFinished(String url, int status) {
      }

      @Override
      public void onDownloadProgress(String url, long progress, long total) {
      }

      @Override
      public void onDownloadFinished(String url) {
      }
    };
    // The listener collects the looper on which each onVerticalDownloaded call runs, and 10 is the
    // event's last argument.
    EventBus.getDefault().post(new DownloadVerticalEvent(url(1002), "test", folder, "gallery", listener, 10));
    BackendStandIn.await(() -> !shown.isEmpty());
    // Told on the main looper, as a later message than the request
    assertEquals(List.of(Looper.getMainLooper()), shown);
    assertTrue(MIBDownloadService.isVerticalDownloaded(folder, "gallery"));
    // Only the requested vertical is fetched, so notes stays absent.
    assertFalse(MIBDownloadService.isVerticalDownloaded(folder, "notes"));
  }

  @Test
  public void higherLevelsThenLaterFilesComeFirst() {
    PriorityBlockingQueue<DownloadFutureTask> queue = new PriorityBlockingQueue<>();
    // A priority packs a level into the high 32 bits and an order into the low 32. For example, 1L
    // << 32 | 5 is level 1 with 5, and 2L << 32 | 2 is level 2 with 2.
    DownloadFutureTask low = new DownloadFutureTask(runnable("a"), 1L << 32 | 5);
    DownloadFutureTask high = new DownloadFutureTask(runnable("b"), 2L << 32 | 1);
    DownloadFutureTask highFirstFile = new DownloadFutureTask(runnable("c"), 2L << 32 | 2);
    queue.add(low);
    queue.add(high);
    queue.add(highFirstFile);
    // Level 2 comes out before level 1, and within level 2 the larger low value 2 comes out before
    // 1.
    assertSame(highFirstFile, queue.poll());
    assertSame(high, queue.poll());
    low.setPriorityLevel(3);
    // setPriorityLevel replaces only the high half, so 3L << 32 | 5 keeps the 5.
    assertEquals(3L << 32 | 5, low.priority);
    // The issue asked for last gets the highest priority
    int first = service.getIssuePriority("a", true);
    assertTrue(service.getIssuePriority("b", true) > first);
  }

  @Test
  public void theQueueIsSavedAndRestored() throws Exception {
    String folder = new File(issues, "1002").getPath();
    IssueDownloadTask task = new IssueDownloadTask(service, url(1002), "test", folder, 7);
    task.downloadedBytes = 10;
    task.totalBytes = 20;
    // Rebuilding a task from its JSON text gives identical JSON, including the url, folder and
    // byte counts.
    IssueDownloadTask copy = new IssueDownloadTask(service, new JSONObject(task.toJson().toString()));
    assertEquals(task.toJson().toString(), copy.toJson().toString());

    DownloadQueue queue = new DownloadQueue();
    queue.items = new ArrayList<>();
    QueueEntry entry = new QueueEntry();
    entry.type = 1;
    entry.url = url(1002);
    entry.userAgent = "test";
    entry.downloadDirectory = folder;
    entry.vertical = "notes";
    entry.priority = 3L << 32;
    queue.items.add(entry);
    // DownloadQueue parses its own toString output back into the same JSON.
    assertEquals(queue.toJson().toString(), new DownloadQueue(queue.toString()).toJson().toString());

    // A service started again resumes the saved issue
    service.issueTasks.put(task.issueUrl, new IssueDownloadTask(service, url(1002), "test", folder, 7));
    controller.destroy();
    controller = Robolectric.buildService(MIBDownloadService.class).create();
    service = controller.get();
    service.addCallback(url(1002), callback);
    ((DownloadBinder) service.onBind(null)).setBusy(true);
    // The saved task is back in issueTasks before it runs, and it then finishes with status 0.
    assertTrue(service.issueTasks.containsKey(url(1002)));
    BackendStandIn.await(() -> service.issueTasks.isEmpty());
    assertEquals(List.of(0), finished);
    assertTrue(MIBDownloadService.isDownloaded(folder));
  }
}
