package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.serviceplus.pojos.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the backend's my account page in a web view; MyAccountWebViewClient handles the login,
 * logout and close URLs the page opens.
 */
public final class MyAccountFragment extends BaseFragment {
    /**
     * The fulfillment config holding the my account URL; null while it is not loaded.
     */
    AppConfig fulfillmentConfig;
    WebView webView;
    /**
     * The web view's own user agent, restored after each page.
     */
    String defaultUserAgent;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FulfillmentService service = FulfillmentService.getInstance();
        fulfillmentConfig = service.appConfig;
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        defaultUserAgent = webView.getSettings().getUserAgentString();
        webView.setWebViewClient(new MyAccountWebViewClient(this));
        if (fulfillmentConfig != null) {
            // A stored session token opens the page logged in.
            HashMap<String, String> vars = new HashMap<String, String>();
            if (service.sessionToken != null) {
                vars.put("session_token", service.sessionToken);
            }
            // The fulfillment user agent is used while the page loads.
            webView.getSettings().setUserAgentString(service.userAgent);
            webView.loadUrl(makeUrlWithParameters(fulfillmentConfig.getMyAccountViewUrl(), vars));
        }
        return webView;
    }

    /**
     * Appends the parameters to the URL as an encoded query.
     */
    String makeUrlWithParameters(String url, Map<String, String> parameters) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return builder.build().toString();
    }
}
