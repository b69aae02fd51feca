package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alvavex.svenbenny.amazon.AmazonPurchaseObserver;
import com.alvavex.svenbenny.amazon.PurchaseHandler;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.billing.BillingService;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.store.BillingManager;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseResultTest {

    @Test
    public void storeCodesMapToTheResultsShown() {
        WhiteLabelBillingManager manager = WhiteLabelBillingManager.getInstance();
        int[][] codes = {{0, 1}, {3, 5}, {4, 2}, {5, 3}, {6, 4}, {1001, 6}, {1, -1}, {7, -1}};
        for (int[] code : codes) {
            assertEquals("store code " + code[0], code[1], manager.toResultCode(code[0]));
        }
    }

    int buy(BillingService store) {
        Application app = RuntimeEnvironment.getApplication();
        WhiteLabelBillingManager manager = WhiteLabelBillingManager.getInstance();
        if (!a.a.a.c_2.a().b(manager)) {
            a.a.a.c_2.a().a(manager);
        }
        BillingManager.dispose();
        BillingManager.store = store;
        store.initialize(app, null, BillingManager.instance);
        BackendStandIn.await(manager::isBillingReady);

        ProductInfo issue = new ProductInfo(1002, 0);
        issue.storeProductId = "issue_1002";
        a.a.a.c_2.a().d(new PurchaseProductEvent(issue));
        BackendStandIn.await(() -> !results(app).isEmpty());
        Intent result = results(app).get(0);
        assertEquals(1002, result.getLongExtra("remote_data_product_id", 0));
        return result.getIntExtra("result", 0);
    }

    static List<Intent> results(Application app) {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        intents.removeIf(intent -> !AppConstants.ACTION_PURCHASE_RESULT.equals(intent.getAction()));
        return intents;
    }

    @Test
    public void buyingThroughGooglePlayEndsUnpaid() {
        assertEquals(-1, buy(new PurchaseHandler()));
    }

    @Test
    public void buyingThroughAmazonEndsUnpaid() {
        assertEquals(-1, buy(new AmazonPurchaseObserver(RuntimeEnvironment.getApplication())));
    }
}
