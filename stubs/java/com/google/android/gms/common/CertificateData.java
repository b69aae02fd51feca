// Stand-in for Play services' certificate data holder: the bytes it stands for and the
// string-to-bytes helper.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

abstract class CertificateData {
    CertificateData(byte[] bytes) {
    }

    abstract byte[] getBytes();

    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
