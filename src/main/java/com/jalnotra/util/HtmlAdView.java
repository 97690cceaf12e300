/*
 * WebView that carries an optional WebViewCallback. It starts null, and AdWebViewClient checks for
 * null, so a view without one still opens links.
 */
package com.jalnotra.util;

import android.content.Context;
import android.webkit.WebView;

import com.jalnotra.WebViewCallback;

/**
 * The WebView that shows an HTML ad. Its client hands link taps to the callback.
 */
public class HtmlAdView extends WebView {
	private WebViewCallback callback = null;

	public HtmlAdView(Context context) {
		super(context);
	}
	public WebViewCallback getCallback() {
		return callback;
	}
	public void setCallback(WebViewCallback callback) {
		this.callback = callback;
	}
}
