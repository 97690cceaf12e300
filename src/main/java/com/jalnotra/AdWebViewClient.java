/*
 * WebViewClient that turns every link load in an HtmlAdView into a click: it notifies the view's
 * callback when one is set, then hands the URL to ClickHandler.
 */
package com.jalnotra;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnotra.util.HtmlAdView;

/**
 * A link tapped in the HTML ad is an ad click: the view's callback hears it and the link opens
 * outside the ad.
 */
public class AdWebViewClient extends WebViewClient {
	private final AdViewInstlActivity activity;

	public AdWebViewClient(AdViewInstlActivity activity) {
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The cast requires this client to be attached only to an HtmlAdView.
		WebViewCallback callback = ((HtmlAdView) view).getCallback();
		if(callback != null) {
			callback.onAdClick();
		}
		ClickHandler.openUrl(activity, url);
		// Returning true stops the WebView from loading the URL itself.
		return true;
	}
}
