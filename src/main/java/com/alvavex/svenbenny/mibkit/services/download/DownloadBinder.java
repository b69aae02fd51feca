package com.alvavex.svenbenny.mibkit.services.download;

import android.os.Binder;

/**
 * <p>Binds to it's managing {@link MIBDownloadService} instance to provide control
 * over it's functionality.</p>
 *
 */
public final class DownloadBinder extends Binder {
  public final MIBDownloadService service;

  public DownloadBinder(final MIBDownloadService service) {
    this.service = service;
  }

  /**
   * <p>Enqueue an issue to be downloaded. If the issue is already being downloaded
   * the download's priority will be adjusted.</p>
   *
   * @param url Url to the issue
   * @param userAgent the user agent used for the download
   * @param downloadDir Path to the download directory
   * @param callback Callback registered for the issue, may be null
   */
  public final void enqueue(final String url, final String userAgent, final String downloadDir,
      final DownloadCallback callback) {
    // The priority is recomputed on every call, so a repeated enqueue can reorder an issue that is
    // already queued or running.
    final int priority = service.getIssuePriority(url, true);
    IssueDownloadTask issueTask = service.issueTasks.get(url);
    if (issueTask == null) {
      issueTask = new IssueDownloadTask(service, url, userAgent, downloadDir, priority);
      // Registered before execute() so a second enqueue for the same url finds this task instead
      // of starting another.
      service.issueTasks.put(url, issueTask);
      issueTask.execute();
    } else if (issueTask.priority != priority) {
      issueTask.priority = priority;
      // downloadTask is only set while the issue file itself is being fetched; afterwards only the
      // per-file tasks need updating.
      if (issueTask.downloadTask != null
          && issueTask.downloadTask.getPriorityLevel() != priority) {
        issueTask.downloadTask.setPriorityLevel(issueTask.priority);
      }
      for (final DownloadFutureTask task : issueTask.fileTasks.values()) {
        // Finished or cancelled tasks are skipped because their priority no longer affects
        // ordering.
        if (!task.isDone() && !task.isCancelled()
            && task.getPriorityLevel() != priority) {
          task.setPriorityLevel(issueTask.priority);
        }
      }
    }
    // A null callback still enqueues the download; it only skips registration.
    if (callback != null) {
      service.addCallback(url, callback);
    }
  }

  /**
   * @return the {@link DownloadNotifier} of the service.
   */
  public final DownloadNotifier getNotifier() {
    return service.notifier;
  }

  /**
   * <p>Sets the busy state of the service.</p>
   *
   * @param busy New busy state
   */
  public final void setBusy(final boolean busy) {
    // Read by IssueDownloadTask when it starts: if false, the issue is handed to the system
    // DownloadManager instead of the executor.
    service.busy = busy;
    if (busy) {
      service.restoreQueue();
    }
  }
}
