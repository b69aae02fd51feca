/*
 * Checks that EmptyCachedBytes returns the very same array object on a second getBytes call.
 */
package com.google.android.gms.common;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CachedBytesTest {

    @Test
    public void weaklyHeldBytesAreComputedOnceAndReused() {
        CachedCertificateData bytes = new EmptyCachedBytes(new byte[0]);
        byte[] first = bytes.getBytes();
        assertSame(first, bytes.getBytes());
    }
}
