/*
 * Overrides computeBytes to convert a fixed string with CertificateData.toBytes; the constructor's
 * bytes only reach the superclass.
 */
package com.google.android.gms.common;

final class EmptyCachedBytesAlt extends CachedCertificateData {
    EmptyCachedBytesAlt(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] computeBytes() {
        return CertificateData.toBytes("");
    }
}
