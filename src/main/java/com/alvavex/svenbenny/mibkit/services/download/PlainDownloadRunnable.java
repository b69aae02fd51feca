/*
 * Fetches an issue's top-level files in order: issue.xml, then export.xml when it is listed, then
 * each file that sits directly in the issue folder. It stops at the first non-zero status and
 * always hands the final status to the listener.
 */
package com.alvavex.svenbenny.mibkit.services.download;

/**
 * <p>Downloads the issue's own files (issue.xml and the files beside it).</p>
 *
 */
final class PlainDownloadRunnable extends DownloadRunnable {
  private final DownloadDoneListener listener;

  PlainDownloadRunnable(final MIBDownloadService service, final String url,
      final String userAgent, final String downloadDirectory, final String cacheDirectory,
      final DownloadDoneListener listener) {
    super(service, url, userAgent, downloadDirectory, cacheDirectory);
    this.listener = listener;
  }

  @Override
  public void run() {
    final IssueContents contents = service.loadIssueContents(url, userAgent);
    // A missing listing gives status 3; every later step runs only while status is 0, so a null
    // contents is never read.
    int status = contents == null ? 3 : fetch(contents.issueFile.getName(), null);
    if (status == 0 && contents.exportFile != null) {
      status = fetch(contents.exportFile.getName(), null);
    }
    if (status == 0) {
      for (final RemoteFile file : contents.filesByName.values()) {
        status = fetch(file.getName(), null);
        if (status != 0) {
          break;
        }
      }
    }
    listener.onDone(status);
  }
}
