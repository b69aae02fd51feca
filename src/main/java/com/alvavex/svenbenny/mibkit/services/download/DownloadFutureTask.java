/*
 * Wraps a download runnable as a future ordered by a packed 64-bit priority, with the priority
 * level in the upper 32 bits. Equality and hashing come only from the wrapped runnable, so two
 * tasks for the same download are equal whatever their priority.
 */
package com.alvavex.svenbenny.mibkit.services.download;

import java.util.concurrent.FutureTask;

public class DownloadFutureTask extends FutureTask<Void> implements Comparable {
  DownloadRunnable runnable;
  long priority;

  public DownloadFutureTask(DownloadRunnable runnable, long priority) {
    super(runnable, null);
    this.runnable = runnable;
    this.priority = priority;
  }

  public final void setPriorityLevel(final int level) {
    // Keeps the lower 32 bits and replaces the upper 32 with level; for example, level 2 over a
    // lower part of 5 gives 0x0000000200000005.
    priority = priority & 0xffffffffL | (long) level << 32;
  }

  public final int getPriorityLevel() {
    return (int) (priority >> 32 & 0xffffffffL);
  }

  @Override
  public int compareTo(Object obj) {
    final DownloadFutureTask other = (DownloadFutureTask) obj;
    // Reversed, so the larger packed value sorts first.
    return priority < other.priority ? 1 : priority > other.priority ? -1 : 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final DownloadFutureTask that = (DownloadFutureTask) o;

    return runnable.equals(that.runnable);

  }

  @Override
  public int hashCode() {
    return runnable.hashCode();
  }

  @Override
  public String toString() {
    return "DownloadFutureTask{"
        + "mRunnable=" + runnable
        + ", mPriority=" + priority
        + '}';
  }
}
