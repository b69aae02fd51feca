package com.alvavex.svenbenny.mibkit.services.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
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

  /**
   * Fetches a file of the issue into the download directory, telling the service of the bytes
   * received.
   *
   * @param path Path of the file inside the issue
   * @param fileName The vertical being fetched, null for the issue's own files
   * @return 0, 4 when interrupted, 7 on network errors, 8 on an HTTP error answer, 9 on other
   *     errors while reading
   */
  protected final int fetch(final String path, final String fileName) {
    final File file = new File(downloadDirectory, path);
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(MIBDownloadService.getFileUrl(url, path)).openConnection();
      connection.setRequestProperty("User-Agent", userAgent);
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return 8;
      }
      if (Thread.currentThread().isInterrupted()) {
        return 4;
      }
      file.getParentFile().mkdirs();
      try (InputStream in = connection.getInputStream();
          OutputStream out = new FileOutputStream(file)) {
        final byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
          if (Thread.currentThread().isInterrupted()) {
            out.close();
            file.delete();
            return 4;
          }
          out.write(buffer, 0, count);
          progress += count;
          service.onBytesDownloaded(this, fileName, count);
        }
      }
      return 0;
    } catch (IOException e) {
      return isNetworkException(e) ? 7 : 9;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
