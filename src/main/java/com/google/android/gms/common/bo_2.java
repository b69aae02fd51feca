package com.google.android.gms.common;

final class bo_2
{
	static final h[] a;
    
    static {
    	a = new h[] { new bo$1(h.a("")) };
    }
}
