package com.google.android.gms.common;

final class EmptyCachedBytesAlt extends WeakCachedBytes {
    EmptyCachedBytesAlt(byte[] secret) {
        super(secret);
    }

    @Override
    protected final byte[] createBytes() {
        return StringBytes.toBytes("");
    }
}
