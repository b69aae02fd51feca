package com.alvavex.svenbenny.mibkit.services.download;

/**
 * <p>Callback registered for an issue download (see {@link DownloadBinder#enqueue}).
 * Called from the download threads.</p>
 *
 */
public interface DownloadCallback {
  /**
   * @param url Url of the issue
   * @param progress Bytes downloaded so far
   * @param total Total bytes, -1 while unknown (e.g. while the issue is unpacked)
   */
  void onDownloadProgress(String url, long progress, long total);

  /**
   * @param url Url of the issue
   * @param status 0 when the issue was downloaded, otherwise the cancel reason or error code
   */
  void onDownloadFinished(String url, int status);
}
