// Stand-in for the Play services certificate entry that KnownCertificates lists, computed like its
// siblings EmptyCertificate and BlankCertificate.
package com.google.android.gms.common;

final class KnownCertificate extends CachedCertificateData {
    KnownCertificate(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] computeBytes() {
        return CertificateData.toBytes("");
    }
}
