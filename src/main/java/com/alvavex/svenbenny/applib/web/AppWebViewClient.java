package com.alvavex.svenbenny.applib.web;

import android.app.Fragment;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the app's web view screens, made for the fragment that shows the web view.
 */
public class AppWebViewClient extends WebViewClient {

    public AppWebViewClient(Fragment fragment) {
    }
}
