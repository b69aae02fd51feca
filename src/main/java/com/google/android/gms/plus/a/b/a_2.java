package com.google.android.gms.plus.a.b;

/**
 * Marker type that adds no members to the data-buffer item interface it extends.
 */
public interface a_2 extends com.google.android.gms.common.data.b_2 {
}
