// Stand-in for Play services' certificate bytes holder (obfuscated name h): the bytes it stands for
// and the string-to-bytes helper.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

abstract class h {
    h(byte[] bytes) {
    }

    abstract byte[] a();

    static byte[] a(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
