// Stand-in for Play services' data buffer item interface (Freezable under its obfuscated name b_2).
package com.google.android.gms.common.data;

public interface b_2 {
}
