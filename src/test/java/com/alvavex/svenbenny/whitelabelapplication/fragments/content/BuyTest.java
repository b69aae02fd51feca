package com.alvavex.svenbenny.whitelabelapplication.fragments.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.amazon.AmazonPurchaseObserver;
import com.alvavex.svenbenny.amazon.PurchaseHandler;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.store.BillingManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ContentHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class BuyTest {

    /** The store the resources choose: Google Play, or Amazon where store_amazon is true. */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static Object[][] stores() {
        return new Object[][] {{"", PurchaseHandler.class}, {"mcc999", AmazonPurchaseObserver.class}};
    }

    @ParameterizedRobolectricTestRunner.Parameter(0)
    public String qualifiers;
    @ParameterizedRobolectricTestRunner.Parameter(1)
    public Class<?> store;

    static int position(IssuesFragment page, long id) {
        for (int i = 0; i < page.adapter.getCount(); i++) {
            if (((ProductInfo) page.adapter.getItem(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void buyOnTheStoreScreenShowsThePriceAndTheUnpaidResult() throws Exception {
        BackendStandIn standIn = BackendStandIn.start();
        try {
            BillingManager.dispose();
            if (!qualifiers.isEmpty()) {
                RuntimeEnvironment.setQualifiers(qualifiers);
            }
            WhiteLabelActivity activity = standIn.startApp(null);
            IssuesFragment page = (IssuesFragment) ((ContentHost) activity.getFragmentManager()
                    .findFragmentById(R.id.store_frame)).getPage();
            BackendStandIn.await(() -> position(page, 1002) >= 0
                    && ((ProductInfo) page.adapter.getItem(position(page, 1002))).purchaseLabel != null);
            assertTrue(store.isInstance(BillingManager.store));
            // The featured issue's button gets the price too
            Button featured = page.featuredContentView.findViewById(R.id.purchase_button);
            BackendStandIn.await(() -> "$1.99".equals(featured.getText().toString()));

            Button buy = page.adapter.getView(position(page, 1002), null, page.listView).findViewById(R.id.purchase_button);
            assertEquals("$1.99", buy.getText().toString());
            buy.performClick();
            BackendStandIn.await(() -> activity.getString(R.string.purchase_result_failed)
                    .equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            standIn.stop();
        }
    }
}
