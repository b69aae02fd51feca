/*
 * Holds one shared, statically initialized array containing a single KnownCertificate.
 */
package com.google.android.gms.common;

final class KnownCertificates
{
	static final CertificateData[] CERTIFICATES;
    
    static {
    	CERTIFICATES = new CertificateData[] { new KnownCertificate(CertificateData.toBytes("")) };
    }
}
