package com.google.android.gms.common;

final class EmptyCachedBytesAlt extends bb {
    EmptyCachedBytesAlt(byte[] secret) {
        super(secret);
    }

    @Override
    protected final byte[] b() {
        return h.a("");
    }
}
