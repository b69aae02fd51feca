package com.alvavex.svenbenny.whitelabelapplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads started by the {@link LibraryManager}, by the bare download url of their product.
 */
final class PendingDownloads {
    final Map<String, PendingDownload> byUrl = new ConcurrentHashMap<String, PendingDownload>();
}
