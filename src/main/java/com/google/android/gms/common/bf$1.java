package com.google.android.gms.common;

final class bf$1 extends bb
{
	bf$1(final byte[] bytes) {
        super(bytes);
    }
    
    @Override
    protected final byte[] b() {
        return h.a("");
    }
}
