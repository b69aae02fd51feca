package com.alvavex.svenbenny.whitelabelapplication.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.fragments.LicensesFragment;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.store.BillingManager;
import com.alvavex.svenbenny.whitelabelapplication.InclusiveIssueDialogFragment;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelBillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Replaced by setUp before each test and stopped in tearDown.
     */
    BackendStandIn standIn;
    /**
     * Set by each test from startApp; open() needs it, so startApp must come first.
     */
    WhiteLabelActivity activity;

    @Before
    public void setUp() throws Exception {
        // The store and the library outlive each test's app: start them empty
        BillingManager.dispose();
        LibraryManager.getInstance().resetDownloads();
        // Started after the singletons are cleared, so the new app loads its products from this
        // backend only.
        standIn = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Picks the activity's menu item and returns the screen it shows under the tag. */
    <T extends Fragment> T open(int menuItem, String tag) {
        // The menu click commits the fragment later than the click returns.
        shadowOf(activity).clickMenuItem(menuItem);
        // Waits for both the fragment and its view; returning on the fragment alone could hand
        // back a screen whose getView() is still null.
        BackendStandIn.await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        // Unchecked cast: the caller's target type must match the fragment under the tag, or the
        // assignment throws ClassCastException.
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns null until the library has loaded the product, which is why the awaits check for
     * null before they read fields.
     */
    static ProductInfo product(long id, int type) {
        return LibraryManager.getInstance().products.findByIdAndVariant(id, type);
    }

    @Test
    public void aboutShowsBuildAndDeviceIdAndOpensTheLicenses() {
        activity = standIn.startApp(null);
        View about = open(R.id.menu_about, "about").getView();
        // The build label is followed by a space and the build number 1.
        assertEquals(activity.getString(R.string.about_build_no_string) + " 1",
                ((TextView) about.findViewById(R.id.build_no)).getText().toString());
        assertEquals(FulfillmentService.getInstance().getDeviceUuid(),
                ((TextView) about.findViewById(R.id.device_id)).getText().toString());

        about.findViewById(R.id.license_button).performClick();
        // The license button adds the dialog fragment asynchronously; the dialog itself shows only
        // after a later wait.
        BackendStandIn.await(() -> activity.getFragmentManager().findFragmentByTag("licenseDialogFragment") != null);
        LicensesFragment licenses = (LicensesFragment) activity.getFragmentManager().findFragmentByTag("licenseDialogFragment");
        BackendStandIn.await(() -> licenses.getDialog() != null && licenses.getDialog().isShowing());
        assertTrue(licenses.getView().isAttachedToWindow());
    }

    @Test
    public void subscriptionsListTheBackendsAndABuyEndsUnpaid() {
        activity = standIn.startApp(null);
        // The list is opened only once billing is ready and product 2001 variant 1 has its
        // purchaseLabel, so the rows have their prices.
        BackendStandIn.await(() -> WhiteLabelBillingManager.getInstance().isBillingReady()
                && product(2001, 1) != null && product(2001, 1).purchaseLabel != null);
        ListView list = open(R.id.menu_subscriptions, "subscriptions").getView().findViewById(R.id.subscriptions_list);
        // The backend offers exactly two subscriptions: monthly at position 0 and yearly at 1.
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a new row, so its buy button can be clicked
        // without laying out the list.
        View monthly = list.getAdapter().getView(0, null, list);
        assertEquals("Monthly Subscription", ((TextView) monthly.findViewById(R.id.product_title)).getText().toString());
        assertEquals("Yearly Subscription", ((ProductInfo) list.getAdapter().getItem(1)).title);

        monthly.findViewById(R.id.purchase_button).performClick();
        // Google Play's checkout answers unpaid
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        // RESPONSE_CODE 1 is a code that toResultCode maps to -1, and the result is shown as the
        // failed-purchase toast.
        BackendStandIn.await(() -> activity.getString(R.string.purchase_result_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myAccountLoginLoadsTheEntitlementsLogoutResetsAndCloseGoesHome() {
        activity = standIn.startApp(null);
        MyAccountFragment page = open(R.id.menu_my_account, "my_account");
        // With no session, the page loads the backend's plain account URL.
        assertEquals(standIn.backend.url() + "account", shadowOf(page.webView).getLastLoadedUrl());
        assertFalse(product(1002, 0).isOwned());

        // The page's login redirect, as the account page sends it after a right email and password
        String token = standIn.backend.login("reader@example.com", "secret");
        MyAccountWebViewClient client = (MyAccountWebViewClient) shadowOf(page.webView).getWebViewClient();
        // true means the client took over the URL; it stores the token from the path and starts
        // loading the entitlements.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "alvavex://myaccountview/login/" + token));
        assertEquals(token, FulfillmentService.getInstance().sessionToken);
        // Ownership of 1002 arrives only after the entitlements load.
        BackendStandIn.await(() -> product(1002, 0).isOwned());
        // A login closes the page, so the back stack is empty again.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());

        // Opened again, the page is logged in; logging out resets what the account owned
        page = open(R.id.menu_my_account, "my_account");
        // With a session, the token is passed to the page as a session_token query parameter.
        assertEquals(standIn.backend.url() + "account?session_token=" + token, shadowOf(page.webView).getLastLoadedUrl());
        // The product is held before logout so that the very same object is shown to lose
        // ownership.
        ProductInfo summer = product(1002, 0);
        client = (MyAccountWebViewClient) shadowOf(page.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(page.webView, "alvavex://myaccountview/logout");
        // Logout clears the service's token and, at once, ownership.
        assertNull(FulfillmentService.getInstance().sessionToken);
        assertFalse(summer.isOwned());
        BackendStandIn.await(() -> activity.getFragmentManager().getBackStackEntryCount() == 0);

        page = open(R.id.menu_my_account, "my_account");
        client = (MyAccountWebViewClient) shadowOf(page.webView).getWebViewClient();
        // The close link is handled too; it pops the page and the store frame is visible again.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "alvavex://myaccountview/close"));
        BackendStandIn.await(() -> activity.getFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.store_frame).getVisibility());
    }

    @Test
    public void feedbackShowsItsFormWithTheMenuHidden() {
        activity = standIn.startApp(null);
        // The feedback view wraps a form whose first field is an EditText.
        ViewGroup feedback = (ViewGroup) open(R.id.menu_feedback, "feedback").getView();
        ViewGroup form = (ViewGroup) feedback.getChildAt(0);
        assertTrue(form.getChildAt(0) instanceof EditText);
        // The store item is hidden while feedback is shown; popping the back stack shows it again.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_store).isVisible());

        activity.getFragmentManager().popBackStack();
        BackendStandIn.await(() -> shadowOf(activity).getOptionsMenu().findItem(R.id.menu_store).isVisible());
    }

    @Test
    public void inclusiveIssueYesDownloadsThatIssue() {
        // The app starts logged in as a subscriber, so 1002 becomes owned.
        activity = standIn.startApp(standIn.backend.login("subscriber@example.com", "secret"));
        BackendStandIn.await(() -> product(1002, 0).isOwned());
        // A bought subscription's result, as the library's purchase callback broadcasts it
        activity.sendBroadcast(new Intent(AppConstants.ACTION_PURCHASE_RESULT)
                .putExtra("remote_data_product_variant", 1).putExtra("result", 1));
        // The purchase-result broadcast with variant 1 and result 1 makes the activity show the
        // dialog under the "inclusive_issue" tag.
        BackendStandIn.await(() -> activity.getFragmentManager().findFragmentByTag("inclusive_issue") != null);
        InclusiveIssueDialogFragment dialog = (InclusiveIssueDialogFragment)
                activity.getFragmentManager().findFragmentByTag("inclusive_issue");
        BackendStandIn.await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());

        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking the dialog's positive button shows the success toast.
        BackendStandIn.await(() -> activity.getString(R.string.purchase_result_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Yes must report a download of "1002/1" to the backend and bring the product to state 4.
        BackendStandIn.await(() -> standIn.backend.downloadReports.contains("1002/1") && product(1002, 0).state == 4);
    }
}
