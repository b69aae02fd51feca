/*
 * Computes its bytes from a fixed string via CertificateData.toBytes, handing the constructor's
 * bytes only to the superclass.
 */
package com.google.android.gms.common;

final class EmptyCachedBytes extends CachedCertificateData {
    EmptyCachedBytes(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] computeBytes() {
        return CertificateData.toBytes("");
    }
}
