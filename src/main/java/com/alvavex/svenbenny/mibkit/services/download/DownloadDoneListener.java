package com.alvavex.svenbenny.mibkit.services.download;

import java.util.concurrent.Semaphore;

/**
 * <p>Told by a download runnable when it is done; keeps the first failure of its
 * {@link IssueDownloadTask} and releases the task's wait.</p>
 *
 */
final class DownloadDoneListener {
  private final IssueDownloadTask task;
  private final Semaphore semaphore;
  /** The file downloaded, or 0 for the issue's own files **/
  final Object file;

  DownloadDoneListener(final IssueDownloadTask task, final Semaphore semaphore, final Object file) {
    this.task = task;
    this.semaphore = semaphore;
    this.file = file;
  }

  void onDone(final int status) {
    if (status != 0 && task.failureCode == 0) {
      task.failureCode = status;
    }
    semaphore.release();
  }
}
