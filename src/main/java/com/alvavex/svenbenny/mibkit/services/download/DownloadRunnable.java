package com.alvavex.svenbenny.mibkit.services.download;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

abstract class DownloadRunnable implements Runnable {
  protected final MIBDownloadService service;
  /** Url of the File to download **/
  protected String url;

  /** Useragent string used for the download **/
  protected String userAgent;

  /** Path to the download folder to store the File **/
  protected String downloadDirectory;

  /** Path to the folder to cache any retrieved information **/
  protected String cacheDirectory;

  /** Amount of bytes that have been processed **/
  protected volatile long progress;

  /** Total bytes to be processed **/
  protected volatile long totalSize;

  /** Used to keep track when the last progress broadcast was sent **/
  protected long lastProgressUpdate;

  protected DownloadRunnable(final MIBDownloadService service,
                          final String url, final String userAgent,
                          final String downloadDirectory,
                          final String cacheDirectory) {
    this.service = service;

    this.url = url;
    this.userAgent = userAgent;
    this.downloadDirectory = downloadDirectory;
    this.cacheDirectory = cacheDirectory;

    // -1 marks progress and size as unknown until the download reports them.
    this.progress = -1;
    this.totalSize = -1;
    this.lastProgressUpdate = 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DownloadRunnable that = (DownloadRunnable) o;

    // All four strings are dereferenced, so none of them may be null when equals or hashCode is
    // called.
    if (!cacheDirectory.equals(that.cacheDirectory)) return false;
    if (!downloadDirectory.equals(that.downloadDirectory)) return false;
    if (!url.equals(that.url)) return false;
    if (!userAgent.equals(that.userAgent)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = url.hashCode();
    result = 31 * result + userAgent.hashCode();
    result = 31 * result + downloadDirectory.hashCode();
    result = 31 * result + cacheDirectory.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "DownloadRunnable{" +
        "mUrl='" + url + '\'' +
        ", mUserAgent='" + userAgent + '\'' +
        ", mDownloadDirectory='" + downloadDirectory + '\'' +
        ", mCacheDirectory='" + cacheDirectory + '\'' +
        ", mProgress=" + progress +
        ", mTotalSize=" + totalSize +
        ", mLastProgressUpdate=" + lastProgressUpdate +
        '}';
  }

  public final String getUrl() {
    return url;
  }

  /**
   * Only socket and unknown-host failures count as network errors; other IOExceptions do not.
   */
  protected static boolean isNetworkException(final IOException e) {
    return SocketException.class.isInstance(e)
        || UnknownHostException.class.isInstance(e);
  }
}
