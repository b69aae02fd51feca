package com.google.android.gms.common;

final class bc$2 extends bb
{
	bc$2(final byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] b() {
        return h.a("");
    }
}
