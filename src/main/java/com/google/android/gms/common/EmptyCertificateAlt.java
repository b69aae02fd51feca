/*
 * Certificate data built lazily from a fixed string via CertificateData.toBytes, held weakly.
 */
package com.google.android.gms.common;

final class EmptyCertificateAlt extends CachedCertificateData {
    EmptyCertificateAlt(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] computeBytes() {
        return CertificateData.toBytes("");
    }
}
