/*
 * Downloads every listed file of one vertical folder after summing their sizes into totalSize for
 * progress. On success it marks the folder with the downloaded marker, then reports the status to
 * the service and, when set, to its own listener.
 */
package com.alvavex.svenbenny.mibkit.services.download;

import java.io.File;
import java.util.List;

/**
 * <p>Downloads the files of one vertical of an issue (fileName "verticals/&lt;id&gt;") and
 * marks the vertical as downloaded.</p>
 *
 */
final class VerticalDownloadRunnable extends DownloadRunnable {
  final String fileName;
  private final DownloadDoneListener listener;

  VerticalDownloadRunnable(final MIBDownloadService service, final String url,
      final String userAgent, final String downloadDirectory, final String cacheDirectory,
      final String fileName, final DownloadDoneListener listener) {
    super(service, url, userAgent, downloadDirectory, cacheDirectory);
    this.fileName = fileName;
    this.listener = listener;
  }

  @Override
  public void run() {
    final IssueContents contents = service.loadIssueContents(url, userAgent);
    // A vertical without files on the server counts as missing there
    final List<RemoteFile> files = contents == null ? null : contents.filesByDirectory.get(fileName);
    // Example: no listing gives 3, a listing without this folder gives 8, and otherwise the files
    // are fetched, starting from 0.
    int status = contents == null ? 3 : files == null ? 8 : 0;
    if (status == 0) {
      progress = 0;
      totalSize = 0;
      for (final RemoteFile file : files) {
        // Summed before fetching, so progress reports share one fixed total; e.g. files of 200 and
        // 300 bytes give 500.
        totalSize += file.getSize();
      }
      for (final RemoteFile file : files) {
        status = fetch(file.getName(), fileName);
        if (status != 0) {
          break;
        }
      }
    }
    if (status == 0) {
      MIBDownloadService.processVerticalDirectories(new File[] {new File(downloadDirectory, fileName)});
    }
    // The service hears every outcome, including failures, so vertical listeners are told and a
    // standalone vertical task leaves the saved queue.
    service.notifyStatus(url, fileName, status);
    if (listener != null) {
      listener.onDone(status);
    }
  }
}
