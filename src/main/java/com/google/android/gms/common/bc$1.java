package com.google.android.gms.common;

final class bc$1 extends bb
{
	bc$1(final byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] b() {
        return h.a("");
    }
}
