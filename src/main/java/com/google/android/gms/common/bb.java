package com.google.android.gms.common;

import java.lang.ref.WeakReference;

// Computes the bytes lazily and keeps them only as long as they are weakly reachable.
abstract class bb extends h {
    private static final WeakReference<byte[]> b = new WeakReference<>(null);
    private WeakReference<byte[]> a = b;

    bb(byte[] bytes) {
        super(bytes);
    }

    @Override
    final byte[] a() {
        byte[] bytes;
        synchronized (this) {
            bytes = this.a.get();
            if (bytes == null) {
                bytes = b();
                this.a = new WeakReference<>(bytes);
            }
        }
        return bytes;
    }

    protected abstract byte[] b();
}
