package com.alvavex.svenbenny.whitelabelapplication;

import com.alvavex.svenbenny.mibkit.services.download.DownloadCallback;

/**
 * The download callback of one issue: its progress goes to the product; at the end the product
 * is downloaded (and reported to the backend) or failed. A cancel (6) keeps the state that
 * {@link LibraryManager#cancelDownload} set.
 */
final class IssueDownloadCallback implements DownloadCallback {
    final LibraryManager manager;
    final long productId;

    IssueDownloadCallback(LibraryManager manager, long productId) {
        this.manager = manager;
        this.productId = productId;
    }

    @Override
    public void onDownloadProgress(String url, long progress, long total) {
        ProductInfo product = manager.products.findByIdAndVariant(productId, 0);
        if (product != null) {
            product.updateProgress(progress, total);
        }
    }

    @Override
    public void onDownloadFinished(String url, int status) {
        ProductInfo product = manager.products.findByIdAndVariant(productId, 0);
        if (product == null) {
            return;
        }
        PendingDownload pending = manager.downloadTasks.byUrl.get(product.downloadUrl);
        if (pending != null) {
            pending.done();
        }
        if (status == 0) {
            product.setState(4);
            manager.serviceProxy.service.reportDownloadComplete(product.id, product.contentVersion, null);
        } else if (status != 6) {
            product.setState(99);
        }
    }
}
