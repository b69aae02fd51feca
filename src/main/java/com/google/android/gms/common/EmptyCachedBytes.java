package com.google.android.gms.common;

final class EmptyCachedBytes extends bb {
    EmptyCachedBytes(byte[] secret) {
        super(secret);
    }

    @Override
    protected final byte[] b() {
        return h.a("");
    }
}
