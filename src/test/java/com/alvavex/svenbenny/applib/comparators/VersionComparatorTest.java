/*
 * Checks that VersionComparator puts the newest version first, comparing numeric parts by value so
 * that 1.10 sorts before 1.9 and 2 before both, and that names without numbers fall back to plain
 * alphabetical order.
 */
package com.alvavex.svenbenny.applib.comparators;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class VersionComparatorTest {

    @Test
    public void newestVersionComesFirst() {
        List<String> names = Arrays.asList("help-1.9.zip", "help-1.10.zip", "help-2.zip", "help-1.zip");
        Collections.sort(names, new VersionComparator(null));
        assertEquals(Arrays.asList("help-2.zip", "help-1.10.zip", "help-1.9.zip", "help-1.zip"), names);
    }

    @Test
    public void namesWithoutNumbersKeepTextOrder() {
        List<String> names = Arrays.asList("b.zip", "a.zip");
        Collections.sort(names, new VersionComparator(null));
        assertEquals(Arrays.asList("a.zip", "b.zip"), names);
    }
}
