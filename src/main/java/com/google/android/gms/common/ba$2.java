package com.google.android.gms.common;

final class ba$2 extends bb {
    ba$2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return h.a("");
    }
}
