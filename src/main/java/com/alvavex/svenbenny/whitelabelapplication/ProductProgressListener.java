package com.alvavex.svenbenny.whitelabelapplication;

/**
 * Told about changes of a product's state and download progress.
 */
public interface ProductProgressListener {

    /** The product's state changed. */
    void refresh();

    /** Bytes of the product's download. */
    void updateProgress(long downloadedBytes, long totalBytes);

    /** Chapters of the product's download. */
    void onProgressChanged(int downloadedChapters, int totalChapters);
}
