package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.webkit.WebView;

import com.appboy.Appboy;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.web.AppWebViewClient;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;

import de.greenrobot.event.EventBus;
import java.util.HashMap;

/**
 * A WebViewClient for the My Account web view that handles the alvavex://myaccountview/ login, logout and close URLs.
 */
public final class MyAccountWebViewClient extends AppWebViewClient
{
	/**
	 * The parent fulfillment webview fragment
	 */
	final MyAccountFragment fragment;

	/**
	 * A constructor request a reference to the parent WebView fragment
	 */
	protected MyAccountWebViewClient(MyAccountFragment fragment)
	{
		super(fragment);
		this.fragment = fragment;
	}

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
    	// Each prefix is checked with startsWith, so anything after the fixed part of the URL is
    	// ignored; the login branch alone takes its data from the URL tail.
    	if (url.startsWith("alvavex://myaccountview/login/"))
    	{
    		// The WebView just logged in.  The last path segment is the session token; load the my account URL for it so the user can see
    		// their newly logged-in view
    		boolean ret = false;
    		// With no fulfillment config the login URL is neither loaded nor recorded, and false
    		// lets the WebView load the alvavex URL itself.
    		if (fragment.fulfillmentConfig != null)
    		{
    			String[] split = url.split("/");
    			String session_token = split[split.length-1];
    			HashMap<String, String> vars = new HashMap<String, String>();
    			vars.put("session_token", session_token);

    			// Use the fulfillment user agent string while the page loads; the original one is restored in onPageFinished.
    			fragment.webView.getSettings().setUserAgentString(FulfillmentService.getInstance().userAgent);
    			String urlToLoad = fragment.fulfillmentConfig.getMyAccountViewUrl();
    			fragment.webView.loadUrl(fragment.makeUrlWithParameters(urlToLoad, vars));

    			// Store the session token
    			FulfillmentService.getInstance().setSessionToken(session_token);
				// Listening is switched off on both login and logout, before the fragment switch
				// is posted.
				LibraryManager.getInstance().setListening(false);
				
				// Report the login to Appboy if it is enabled
				if (AppConstants.appboyEnabled)
				{
					Appboy.getInstance(fragment.getActivity()).logCustomEvent("Subscription API Logged In");
				}
				
    			// Redirect the user back to the issues view.
    			EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FRAGMENT_ISSUES));
    			ret = true;
    		}
    		return ret;
    	}
    	else if (url.startsWith("alvavex://myaccountview/logout"))
    	{
			// The WebView just logged out.  Clear the session token, then redirect the user back to the issues view.
			FulfillmentService.getInstance().setSessionToken(null);
			// Reset the ownership state of products that were owned through the account
			for (ProductInfo p : LibraryManager.getInstance().products) 
			{
				// Only products of type 0 in ownership state 1 are reset to 0; others keep their
				// state after logout.
				if (p.productType == 0 && p.ownershipState == 1) {
					p.setOwnershipState(0);
				}
			}
			LibraryManager.getInstance().resetDownloads();
			LibraryManager.getInstance().setListening(false);
			// Set the fulfillment user agent string again
			fragment.webView.getSettings().setUserAgentString(FulfillmentService.getInstance().userAgent);
    		EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FRAGMENT_ISSUES));
    		// Make sure we process the close event as well
    	}
    	// This is a separate if rather than an else-if, so a logout URL falls through and returns
    	// false unless it also starts with the close prefix.
    	if (url.startsWith("alvavex://myaccountview/close"))
    	{
    		// The fragment is being closed.
    		EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FRAGMENT_HOME));
    		return true;
    	}
    	else return false;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url)
    {
    	// The default agent is restored after every finished page, whichever URL caused the load.
    	super.onPageFinished(view, url);

    	// Restore the original user agent string now that the page is finished.
    	fragment.webView.getSettings().setUserAgentString(fragment.defaultUserAgent);
    }
}
