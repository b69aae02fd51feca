/*
 * Checks that toResultCode turns each store response code into the app's result code, and that
 * unlisted codes such as 1 and 7 give -1.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseResultTest {

    @Test
    public void storeCodesMapToTheResultsShown() {
        WhiteLabelBillingManager manager = WhiteLabelBillingManager.getInstance();
        // Pairs of {store code, expected result}; for example, 3 maps to 5 and 1001 maps to 6.
        int[][] codes = {{0, 1}, {3, 5}, {4, 2}, {5, 3}, {6, 4}, {1001, 6}, {1, -1}, {7, -1}};
        for (int[] code : codes) {
            assertEquals("store code " + code[0], code[1], manager.toResultCode(code[0]));
        }
    }
}
