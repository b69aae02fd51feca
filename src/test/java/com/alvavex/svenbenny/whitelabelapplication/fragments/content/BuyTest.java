/*
 * Runs one purchase attempt through the store screen for each billing store: Google Play, then
 * Amazon. Each run starts the local backend and the app. It waits until issue 1002 is listed with
 * its price, checks that its list row and the featured view both show "$1.99", taps buy and lets
 * the purchase end unpaid. For Google Play the test itself answers the checkout with a cancelled
 * result; for Amazon it injects no answer. In both runs the app must show the failed-purchase
 * toast, leave the issue's state at 0 and never reach a purchase endpoint on the backend.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.amazon.AmazonPurchaseObserver;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.store.BillingManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelBillingManager;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ContentHost;

import de.greenrobot.event.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class BuyTest {

    /** The store: Google Play as the resources choose it, or Amazon, set before the app starts. */
    @ParameterizedRobolectricTestRunner.Parameters(name = "amazon={0}")
    public static Object[] stores() {
        return new Object[] {false, true};
    }

    /**
     * The runner fills this with each value from stores() before the test runs: false, then true.
     */
    @ParameterizedRobolectricTestRunner.Parameter
    public boolean amazon;

    /**
     * A linear scan for the adapter item whose ProductInfo id matches, giving -1 when none does;
     * the test waits for a non-negative result because the list fills asynchronously.
     */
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
            if (amazon) {
                Application app = RuntimeEnvironment.getApplication();
                // greenrobot's EventBus rejects a second register of the same subscriber, so this
                // check keeps a repeated registration from failing the run.
                if (!EventBus.getDefault().isRegistered(WhiteLabelBillingManager.getInstance())) {
                    EventBus.getDefault().register(WhiteLabelBillingManager.getInstance());
                }
                BillingManager.store = new AmazonPurchaseObserver(app);
                BillingManager.store.initialize(app, null, BillingManager.instance);
            }
            WhiteLabelActivity activity = standIn.startApp(null);
            IssuesFragment page = (IssuesFragment) ((ContentHost) activity.getFragmentManager()
                    .findFragmentById(R.id.store_frame)).getPage();
            // Waits for both the listing and its purchase label, since the label can still be null
            // after the item appears.
            BackendStandIn.await(() -> position(page, 1002) >= 0
                    && ((ProductInfo) page.adapter.getItem(position(page, 1002))).purchaseLabel != null);
            ProductInfo issue = (ProductInfo) page.adapter.getItem(position(page, 1002));
            // The featured issue's button gets the price too
            Button featured = page.featuredContentView.findViewById(R.id.purchase_button);
            BackendStandIn.await(() -> "$1.99".equals(featured.getText().toString()));

            // Builds a fresh row for that position instead of reusing a view, so the button text
            // comes from the current ProductInfo.
            Button buy = page.adapter.getView(position(page, 1002), null, page.listView).findViewById(R.id.purchase_button);
            assertEquals("$1.99", buy.getText().toString());
            buy.performClick();
            if (!amazon) {
                // Google Play's checkout opens and, unpaid, answers 1
                ShadowActivity.IntentSenderRequest checkout = shadowOf(activity).getLastIntentSenderRequest();
                // Runs the work the click posted to the main looper before the state is checked
                // and the result is delivered.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(0, issue.state);
                // RESULT_CANCELED with RESPONSE_CODE 1 is the unpaid answer that the Google Play
                // path must turn into a failed purchase.
                shadowOf(activity).callOnActivityResult(checkout.requestCode, Activity.RESULT_CANCELED,
                        new Intent().putExtra("RESPONSE_CODE", 1));
            }
            BackendStandIn.await(() -> activity.getString(R.string.purchase_result_failed)
                    .equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, issue.state);
            // requests holds the path and query of every call the backend received, so this rules
            // out any endpoint whose path contains "purchase".
            assertFalse(standIn.backend.requests.toString().contains("purchase"));
        } finally {
            // Stops the backend even when an assertion fails, so the next parameter's run can
            // start its own.
            standIn.stop();
        }
    }
}
