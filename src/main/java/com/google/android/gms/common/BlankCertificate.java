/*
 * Certificate data whose bytes come from a fixed string through CertificateData.toBytes, cached
 * weakly.
 */
package com.google.android.gms.common;

final class BlankCertificate extends CachedCertificateData
{
	BlankCertificate(final byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] computeBytes() {
        return CertificateData.toBytes("");
    }
}
