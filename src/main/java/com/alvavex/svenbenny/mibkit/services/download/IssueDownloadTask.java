/*
 * Drives the download of one issue on a background thread and reports the outcome to the service
 * by issue url. When the service is busy, it sums the issue's file sizes and checks free space. It
 * then enqueues the issue file and each file listed in issue.xml on the service, and blocks on a
 * semaphore until their listeners release it. Otherwise it hands the issue to the system
 * DownloadManager, polls it and unpacks the result. toJson saves the progress and priority, and
 * the JSON constructor restores them.
 */
package com.alvavex.svenbenny.mibkit.services.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.mibkit.utils.MibDecompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Downloads an issue and its listed files, or delegates the download
 * to the system {@link DownloadManager}.</p>
 *
 */
public final class IssueDownloadTask extends AsyncTask {
  final MIBDownloadService service;
  final String issueUrl;
  final String userAgent;
  final String downloadDir;
  /**
   * Both start at -1, meaning not yet known; a restored task carries saved values, and runDownload
   * checks the saved total against a freshly computed one.
   */
  long downloadedBytes, totalBytes;
  /**
   * Checked after each semaphore wait; any non-zero value is passed to onIssueFinished as the
   * finish status.
   */
  int failureCode;
  /**
   * volatile because DownloadBinder.enqueue may change it from another thread while runDownload
   * reads it to pack file priorities.
   */
  volatile int priority;
  /**
   * Per-file tasks keyed by file name, so a priority change or an interrupt can reach every
   * enqueued file.
   */
  HashMap<String, DownloadFutureTask> fileTasks;
  /**
   * Status reported when the task ends through cancellation; it stays 4 unless cancelWithReason
   * sets another.
   */
  private volatile int cancelReason;
  /**
   * The issue-file task while it runs; it is reset to null afterwards, so later priority changes
   * touch only the file tasks.
   */
  DownloadFutureTask downloadTask;

  public IssueDownloadTask(final MIBDownloadService service,
      final String url, final String userAgent,
      final String downloadDir, final int priority) {
    this.service = service;
    this.issueUrl = url;
    this.userAgent = userAgent;
    this.downloadDir = downloadDir;
    this.downloadedBytes = -1;
    this.totalBytes = -1;
    this.failureCode = 0;
    this.priority = priority;
    this.fileTasks = new HashMap<>();
    this.cancelReason = 4;
  }

  /**
   * Uses the same keys as toJson, and any missing key throws JSONException; fileTasks start empty
   * and are filled when the task runs.
   */
  public IssueDownloadTask(final MIBDownloadService service, JSONObject obj) throws JSONException {
    this.service = service;
    this.issueUrl = obj.getString("issue_url");
    this.userAgent = obj.getString("user_agent");
    this.downloadDir = obj.getString("download_dir");
    JSONObject progress = obj.getJSONObject("progress");
    this.downloadedBytes = progress.getLong("progress");
    this.totalBytes = progress.getLong("total");
    failureCode = 0;
    this.priority = obj.getInt("priority");
    this.fileTasks = new HashMap<>();
    this.cancelReason = 4;
  }

  /**
   * Cancellation is checked again before each costly step, namely delegation, the issue-file
   * download and the scheduling of listed files, so a cancel reports cancelReason without starting
   * more work.
   */
  private Void runDownload() {
    IssueContents issueContents;
    // Starts with zero permits, so each acquire blocks until the enqueued downloads release the
    // semaphore passed to their done listeners.
    final Semaphore sem = new Semaphore(0);
    if (isCancelled()) {
      /* Task cancelled before work started */
      service.onIssueFinished(issueUrl, cancelReason);
      return null;
    }

    service.onIssueProgress(issueUrl, 0, -1);
    // When the service is not busy, the issue goes to the system DownloadManager instead of the
    // service's own downloads.
    if (!service.busy) {
      /* Delegate work to the DownloadManager */
      if (isCancelled()) {
        /* Task cancelled before delegating */
        service.onIssueFinished(issueUrl, cancelReason);
        return null;
      }
      downloadWithManager();
      return null;
    }

    issueContents = service.loadIssueContents(issueUrl, userAgent);

    if (issueContents != null) {
      long totalDownloadSize = 0;

      issueContents = service.loadIssueContents(issueUrl, userAgent);

      if (issueContents == null) {
        AppLogger.warn("IssueDownloadTask", "Directory is null");
        service.onIssueFinished(issueUrl, 3);
        return null;
      }

      /* Calculate total download size */
      totalDownloadSize += issueContents.issueFile.getSize();

      // An export file replaces the named and extra files in the total, and directory files are
      // always added; for example, an issue file of 10, an export of 90 and directory files of 5
      // give 105.
      if (issueContents.exportFile != null) {
        totalDownloadSize += issueContents.exportFile.getSize();
      } else {
        for (final RemoteFile file : issueContents.filesByName.values()) {
          totalDownloadSize += file.getSize();
        }

        for (final RemoteFile file : issueContents.extraFiles) {
          totalDownloadSize += file.getSize();
        }
      }

      for (final ArrayList<RemoteFile> directoryFiles : issueContents.filesByDirectory.values()) {
        for (RemoteFile directoryFile : directoryFiles) {
          totalDownloadSize += directoryFile.getSize();
        }
      }

      // A total restored from saved state must match the newly computed one; on a mismatch status
      // 5 is reported and the download ends.
      if (this.totalBytes != -1) {
        /* Need to make sure totals match */
        if (this.totalBytes != totalDownloadSize) {
          /* Totals should be the same */
          service.onIssueFinished(issueUrl, 5);
          return null;
        }
      } else {
        downloadedBytes = 0;
        totalBytes = totalDownloadSize;
      }

      // Verify available space
      if (!MIBDownloadService.hasFreeSpace(Environment.getExternalStorageDirectory().getAbsolutePath(),
          totalBytes - downloadedBytes)) {
        // Only the bytes still to fetch are required; for example, a total of 100 with 40 already
        // downloaded needs 60 free. Too little space is reported as status 11.
        service.onIssueFinished(issueUrl, 11);
        return null;
      }

      if (isCancelled()) {
        service.onIssueFinished(issueUrl, cancelReason);
        return null;
      }

      service.onIssueProgress(issueUrl, downloadedBytes, totalBytes);

      // Skipped when the issue file is already in downloadDir; otherwise it is fetched and waited
      // on before issue.xml in that directory is read.
      if (!MIBDownloadService.hasIssueFile(this.downloadDir)) {
        // Download the issue itself
        downloadTask = service.enqueueIssueDownload(issueUrl,
            userAgent, downloadDir, new DownloadDoneListener(this, sem, 0), priority);

        /* Wait until download is finished */
        try {
          sem.acquire();
        } catch (InterruptedException ex) {
          // The running issue download is cancelled as well, so it does not keep going after this
          // task ends.
          AppLogger.error("IssueDownloadTask", "Issue download interrupted", ex);
          // Cancel download
          downloadTask.cancel(true);
          service.onIssueFinished(issueUrl, cancelReason);
          return null;
        }

        if (this.failureCode != 0) {
          service.onIssueFinished(issueUrl, this.failureCode);
          return null;
        }

        downloadTask = null;
      }

      if (isCancelled()) {
        /* Task cancelled before scheduling tasks */
        service.onIssueFinished(issueUrl, cancelReason);
        return null;
      }

      // Download listed files
      List<String> fileNames = MIBDownloadService.parseIssueFileList(new File(this.downloadDir
          + (downloadDir.endsWith(File.separator) ? "" : File.separator)
          + "issue.xml"), true);

      // Earlier entries get a larger lower half: with 3 files the first gets 3 and the last gets
      // 1. Because DownloadFutureTask sorts larger values first, earlier files come before later
      // ones within one priority level.
      for (int i = 0; i < fileNames.size(); i++) {
        final String fileName = fileNames.get(i);
        // Priority level in the upper 32 bits, file order in the lower 32 bits
        fileTasks.put(fileName,
            service.enqueueFileDownload(issueUrl, userAgent, downloadDir, fileName,
                new DownloadDoneListener(this, sem, fileName),
                (fileNames.size() - i) & 0xffffffffL | (long) priority << 32));
      }

      // Wait for all downloads to finish
      try {
        // Waits for one permit per listed file; an empty list acquires zero permits and goes on at
        // once.
        sem.acquire(fileNames.size());
      } catch (InterruptedException ex) {
        AppLogger.warn("IssueDownloadTask", "Issue download interrupted", ex);
        // Cancels every task held in fileTasks, including those that have not started yet.
        for (final DownloadFutureTask task : fileTasks.values()) {
          task.cancel(true);
        }
        service.onIssueFinished(issueUrl, cancelReason);
        return null;
      }

      if (this.failureCode != 0) {
        service.onIssueFinished(issueUrl, this.failureCode);
        return null;
      }

      service.onIssueSucceeded(issueUrl);
      return null;
    }

    // Reached only when loadIssueContents returned null while the service is busy.
    if (isCancelled()) {
      /* Task cancelled before delegating */
      service.onIssueFinished(issueUrl, cancelReason);
    } else {
      /* Delegate work to the DownloadManager */
      downloadWithManager();
    }
    return null;
  }

  /**
   * Polls the system download until it leaves the running, pending or paused states, then unpacks
   * the finished file into downloadDir.
   */
  private void downloadWithManager() {
    SharedPreferences pref = service.getSharedPreferences("IssueDownloadTask.downloadIds", Context.MODE_PRIVATE);
    // The DownloadManager id is stored per issue url in shared preferences, so a later run for the
    // same url picks up the existing download instead of enqueuing a new one.
    long downloadId = pref.getLong(issueUrl, -1);
    DownloadManager downloadManager = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);

    if (downloadId == -1) {
      // The file name is built from the url's hash code, so a given url always maps to the same
      // file in the app's external downloads directory.
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(issueUrl));
      request.addRequestHeader("User-agent", this.userAgent)
          .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
          .setVisibleInDownloadsUi(false)
          .setDestinationInExternalFilesDir(service, Environment.DIRECTORY_DOWNLOADS,
              ".download_" + issueUrl.hashCode() + ".mib");
      downloadId = downloadManager.enqueue(request);
      pref.edit().putLong(issueUrl, downloadId).apply();
    }

    DownloadManager.Query query = new DownloadManager.Query();
    query.setFilterById(downloadId);

    boolean isDownloading = true, isError = false;
    int reason = 0, status = DownloadManager.STATUS_PENDING;
    String localPath = null;

    while (isDownloading) {
      Cursor cursor = downloadManager.query(query);
      // If no row comes back, the values from the previous poll are kept; before the first row,
      // status stays pending and polling goes on.
      if (cursor.moveToFirst()) {
        downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
        localPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
      }
      cursor.close();

      switch (status) {
        case DownloadManager.STATUS_RUNNING:
        case DownloadManager.STATUS_PENDING:
        case DownloadManager.STATUS_PAUSED:
          // Download in progress, send update
          service.onIssueProgress(issueUrl, downloadedBytes, totalBytes);
          break;
        case DownloadManager.STATUS_FAILED:
          // No break here: a failure also ends polling, with isError set.
          isError = true;
        case DownloadManager.STATUS_SUCCESSFUL:
        // Any status not listed also ends polling and is handled as a success.
        default:
          isDownloading = false;
          break;
      }

      try {
        // Polls every 500 ms; cancelling the task interrupts this sleep, and that is how the wait
        // stops.
        Thread.sleep(500);
      } catch (InterruptedException e) {
        AppLogger.warn("IssueDownloadTask", "Issue download interrupted, reason: " + cancelReason, e);
        // Only cancelReason 6 discards the system download and its saved id; any other reason
        // keeps both, so a later run can resume the download.
        if (cancelReason == 6) {
          pref.edit().remove(issueUrl).apply();
          downloadManager.remove(downloadId);
        }
        service.onIssueFinished(issueUrl, cancelReason);
        return;
      }
    }

    pref.edit().remove(issueUrl).apply();

    if (isError) {
      downloadManager.remove(downloadId);
      int errorCode;
      // Maps DownloadManager failure reasons onto the service's status codes; any reason not
      // listed becomes 1.
      switch (reason) {
        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
          errorCode = 8;
          break;
        case DownloadManager.ERROR_HTTP_DATA_ERROR:
          errorCode = 9;
          break;
        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
          errorCode = 10;
          break;
        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
          errorCode = 11;
          break;
        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
          errorCode = 12;
          break;
        case DownloadManager.ERROR_CANNOT_RESUME:
          errorCode = 13;
          break;
        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
          errorCode = 14;
          break;
        default:
          errorCode = 1;
          break;
      }
      service.onIssueFinished(issueUrl, errorCode);
    } else {
      // A missing local path or file is reported as status 1, and the system download is removed.
      if (localPath == null) {
        downloadManager.remove(downloadId);
        service.onIssueFinished(issueUrl, 1);
        return;
      }

      try {
        File localFile = new File(localPath);
        if (!localFile.exists()) {
          downloadManager.remove(downloadId);
          service.onIssueFinished(issueUrl, 1);
          return;
        }
        // Notify the registered callbacks on a separate thread
        Collection callbacks = new ArrayList<>();
        // Callbacks registered for this issue come first, then the global ones, all copied into
        // one list for the CallbackThread.
        Collection issueCallbacks = service.callbacks.get(issueUrl);
        if (issueCallbacks != null) {
          callbacks.addAll(issueCallbacks);
        }
        callbacks.addAll(service.globalCallbacks);
        if (callbacks.size() > 0) {
          new CallbackThread(service, issueUrl, callbacks).start();
        }
        if (service.notifier != null) {
          service.notifier.onDownloadStart(service, new DownloadEvent(2, issueUrl));
        }
        // Unpacks and marks the verticals downloaded; an interrupt stops it
        if (!new MibDecompressor(service).unpack(localPath, downloadDir, false)) {
          // Thread.interrupted also clears the flag; when the flag was set, the failed unpack is
          // treated as a cancellation rather than an extraction error.
          if (Thread.interrupted()) {
            throw new InterruptedException();
          }
          throw new IOException("Unable to unpack " + localPath);
        }
      } catch (InterruptedException ex) {
        AppLogger.warn("IssueDownloadTask", "Issue extraction canceled", ex);
        downloadManager.remove(downloadId);
        FileUtils.deleteQuietly(new File(downloadDir));
        service.onIssueFinished(issueUrl, cancelReason);
        return;
      } catch (IOException e) {
        AppLogger.warn("IssueDownloadTask", "Issue extraction failed", e);
        downloadManager.remove(downloadId);
        FileUtils.deleteQuietly(new File(downloadDir));
        service.onIssueFinished(issueUrl, 5);
        return;
      }
      downloadManager.remove(downloadId);
      service.onIssueSucceeded(issueUrl);
    }
  }

  @Override
  protected final Void doInBackground(Object[] objects) {
    return runDownload();
  }

  /**
   * onCancelled and onPostExecute both tell the service that this issue's task is done, whether it
   * ran to the end or was cancelled.
   */
  @Override
  protected final void onCancelled(Object o) {
    service.onIssueTaskDone(issueUrl);
  }

  @Override
  protected final void onPostExecute(Object result) {
    super.onPostExecute(result);
    service.onIssueTaskDone(issueUrl);
  }

  /**
   * The reason is stored before cancelling, so runDownload reports it as the finish status when it
   * sees the cancel or the interrupt.
   */
  public final boolean cancelWithReason(boolean mayInterrupt, final int reason) {
    this.cancelReason = reason;
    return super.cancel(true);
  }

  /**
   * Save task as json object
   * @return the task state, or null if it could not be saved
   */
  public final JSONObject toJson() {
    // Returns null if building the JSON fails; fileTasks and failureCode are not saved, and
    // priority is taken as it stands at the time of the call.
    JSONObject obj = null;
    try {
      obj = new JSONObject()
          .put("issue_url", issueUrl)
          .put("user_agent", userAgent)
          .put("download_dir", downloadDir)
          .put("progress", new JSONObject()
              .put("progress", downloadedBytes)
              .put("total", totalBytes)
          )
          .put("priority", priority);
    } catch (JSONException e) {
      AppLogger.error("IssueDownloadTask", "Unable to save state", e);
    }
    return obj;
  }
}
