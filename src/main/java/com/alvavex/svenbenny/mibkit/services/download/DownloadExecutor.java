/*
 * Runs download tasks on a thread pool and tracks which of them are running at the moment. Each
 * task is added to the active set in beforeExecute and removed in afterExecute. afterExecute then
 * reads the task's outcome to log a failure or report a cancellation, and stops the service once
 * it has no active downloads. Both hooks accept only DownloadFutureTask instances and throw
 * IllegalArgumentException for anything else.
 */
package com.alvavex.svenbenny.mibkit.services.download;

import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.mibkit.utils.ThreadPool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * <p>Download executor that reports finished and cancelled tasks
 * to the service.</p>
 *
 */
final class DownloadExecutor extends ThreadPool {
  private final MIBDownloadService service;
  QueueIdleListener idleListener;
  /**
   * Holds tasks that have entered beforeExecute and not yet left afterExecute; it is a concurrent
   * queue because several pool threads add and remove entries at the same time.
   */
  ConcurrentLinkedQueue<DownloadFutureTask> activeTasks;

  public DownloadExecutor(final MIBDownloadService service,
      int corePoolSize, int maximumPoolSize, long keepAliveTime,
      TimeUnit unit, BlockingQueue<Runnable> workQueue) {
    super(1, 1, 0L, unit, workQueue);

    this.activeTasks = new ConcurrentLinkedQueue<>();
    this.service = service;
  }

  @Override
  protected final void afterExecute(final Runnable r, final Throwable t) {
    super.afterExecute(r, t);
    if (!(r instanceof DownloadFutureTask)) {
      throw new IllegalArgumentException();
    }
    final DownloadFutureTask task = (DownloadFutureTask) r;

    // Removed first, so isIdle no longer counts this task while its outcome is being handled.
    activeTasks.remove(task);

    try {
      // Ensures any exception thrown are rethrown
      task.get();
    } catch (InterruptedException ie) {
      AppLogger.error("DownloadExecutor", "Execution was interrupted", ie);
    } catch (ExecutionException ee) {
      AppLogger.error("DownloadExecutor", "Execution failed", ee);
    } catch (CancellationException ce) {
      /* Task cancelled */
      final DownloadRunnable runnable = task.runnable;
      // Status 4 is reported for a cancelled task, per vertical for vertical downloads and per url
      // for the issue's own files.
      if (PlainDownloadRunnable.class.isInstance(runnable)) {
        service.notifyStatus(runnable.getUrl(), 4);
      } else if (VerticalDownloadRunnable.class.isInstance(runnable)) {
        final VerticalDownloadRunnable verticalDownload = (VerticalDownloadRunnable) runnable;
        service.notifyStatus(verticalDownload.getUrl(),
            verticalDownload.fileName, 4);
      }
    } finally {
      // Runs whatever get() produced, whether it was a failure, an interrupt or a cancellation, so
      // the service is stopped and marked not running when it reports no active downloads.
      if (!service.hasActiveDownloads()) {
        service.setRunning(false);
        service.shutdown();
      }
    }

    if (idleListener != null && !isIdle()) {
      idleListener.onIdle();
    }
  }

  @Override
  protected final void beforeExecute(final Thread t, final Runnable r) {
    // Should always be a DownloadFutureTask instance
    if (!(r instanceof DownloadFutureTask)) {
      throw new IllegalArgumentException();
    }

    activeTasks.add((DownloadFutureTask) r);
    super.beforeExecute(t, r);
  }

  public final boolean isIdle() {
    return !getQueue().isEmpty() && activeTasks.isEmpty();
  }
}
