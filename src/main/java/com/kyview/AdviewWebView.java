/*
 * Activity whose only view is a WebView. The plain WebViewClient keeps link taps inside this
 * WebView instead of handing them to another app.
 */
package com.kyview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's link (extra "adviewurl") inside the app.
 */
public class AdviewWebView extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("adviewurl"));
		setContentView(webView);
	}
}
