// Stand-in for Play services' data buffer item interface Freezable, without its members.
package com.google.android.gms.common.data;

public interface Freezable {
}
