/*
 * Certificate data whose computeBytes converts a fixed string through CertificateData.toBytes,
 * cached weakly.
 */
package com.google.android.gms.common;

final class EmptyCertificate extends CachedCertificateData {
    EmptyCertificate(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] computeBytes() {
        return CertificateData.toBytes("");
    }
}
