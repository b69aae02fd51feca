/*
 * Certificate data whose bytes come lazily from a fixed string via CertificateData.toBytes, weakly
 * cached.
 */
package com.google.android.gms.common;

final class SingleBlankCertificate extends CachedCertificateData
{
	SingleBlankCertificate(final byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] computeBytes() {
        return CertificateData.toBytes("");
    }
}
