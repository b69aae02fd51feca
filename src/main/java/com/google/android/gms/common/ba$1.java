package com.google.android.gms.common;

final class ba$1 extends bb {
    ba$1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return h.a("");
    }
}
