package com.alvavex.svenbenny.mibkit.services.download;

/**
 * <p>Listener notified by the {@link DownloadExecutor} about the state
 * of its download queue.</p>
 *
 */
public interface QueueIdleListener {
  /**
   * Called by the executor after a task has been executed.
   */
  public void onIdle();
}
