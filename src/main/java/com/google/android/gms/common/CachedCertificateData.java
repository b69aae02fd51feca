package com.google.android.gms.common;

import java.lang.ref.WeakReference;

// Computes the bytes lazily and keeps them only as long as they are weakly reachable.
abstract class CachedCertificateData extends CertificateData {
    private static final WeakReference<byte[]> NOT_COMPUTED = new WeakReference<>(null);
    private WeakReference<byte[]> cachedBytes = NOT_COMPUTED;

    CachedCertificateData(byte[] bytes) {
        super(bytes);
    }

    @Override
    final byte[] getBytes() {
        byte[] bytes;
        synchronized (this) {
            bytes = this.cachedBytes.get();
            if (bytes == null) {
                bytes = computeBytes();
                this.cachedBytes = new WeakReference<>(bytes);
            }
        }
        return bytes;
    }

    protected abstract byte[] computeBytes();
}
