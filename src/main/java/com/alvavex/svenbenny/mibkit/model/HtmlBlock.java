package com.alvavex.svenbenny.mibkit.model;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * A web view showing an HTML file of the vertical, or for a text panel its own HTML text with the
 * vertical folder as base.
 */
public class HtmlBlock extends AbstractBlockItem {
	public String html;
	public transient WebView webView;

	@Override
	public View createView( Context context ) {
		webView = new WebView( context );
		if ( html != null ) {
			webView.loadDataWithBaseURL( source, html, "text/html", "utf-8", null );
		} else {
			webView.loadUrl( source );
		}
		return webView;
	}
}
