/*
 * Certificate data built from a fixed string by CertificateData.toBytes, computed lazily, kept
 * weakly.
 */
package com.google.android.gms.common;

final class BlankCertificateAlt extends CachedCertificateData
{
	BlankCertificateAlt(final byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] computeBytes() {
        return CertificateData.toBytes("");
    }
}
