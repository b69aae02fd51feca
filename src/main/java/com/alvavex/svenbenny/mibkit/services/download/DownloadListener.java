package com.alvavex.svenbenny.mibkit.services.download;

/**
 * <p>Listener for the downloads of the service: the download of a vertical
 * (see DownloadVerticalEvent) and the issues finished by the service.</p>
 *
 */
public interface DownloadListener {
  /**
   * The vertical has been downloaded and can be shown.
   */
  void onVerticalDownloaded(String url);

  /**
   * The download of the vertical failed or was cancelled with the status.
   */
  void onDownloadFinished(String url, int status);

  void onDownloadProgress(String url, long progress, long total);

  /**
   * An issue has been downloaded.
   */
  void onDownloadFinished(String url);
}
