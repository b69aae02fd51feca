package com.google.android.gms.common;

final class EmptyCachedBytes extends WeakCachedBytes {
    EmptyCachedBytes(byte[] secret) {
        super(secret);
    }

    @Override
    protected final byte[] createBytes() {
        return StringBytes.toBytes("");
    }
}
