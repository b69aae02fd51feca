package com.alvavex.svenbenny.mibkit.services.download;

import java.util.Collection;

/**
 * <p>Tells the callbacks of an issue, off the download thread, that its download
 * is complete and it is being unpacked (size unknown).</p>
 *
 */
final class CallbackThread extends Thread {
  private final MIBDownloadService service;
  private final String url;
  private final Collection<DownloadCallback> callbacks;

  CallbackThread(final MIBDownloadService service, final String url,
      final Collection<DownloadCallback> callbacks) {
    super("CallbackThread");
    this.service = service;
    this.url = url;
    this.callbacks = callbacks;
  }

  @Override
  public void run() {
    for (final DownloadCallback callback : callbacks) {
      callback.onDownloadProgress(url, -1, -1);
    }
  }
}
