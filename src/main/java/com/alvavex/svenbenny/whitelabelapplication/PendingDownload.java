package com.alvavex.svenbenny.whitelabelapplication;

/**
 * A download of a product that has not finished yet.
 */
final class PendingDownload {
    final PendingDownloads owner;
    final ProductInfo product;

    PendingDownload(PendingDownloads owner, ProductInfo product) {
        this.owner = owner;
        this.product = product;
    }

    /**
     * The download ended: it is no longer pending.
     */
    final void done() {
        owner.byUrl.remove(product.downloadUrl);
    }
}
