// Stand-in for Play services' certificate entry bo$1, computed like its siblings ba$1 and bc$1.
package com.google.android.gms.common;

final class bo$1 extends bb {
    bo$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return h.a("");
    }
}
