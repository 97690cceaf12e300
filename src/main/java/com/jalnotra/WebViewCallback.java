/*
 * Forwards an ad click to the activity's broadcastClickType with the fixed type string
 * "CLICKINATAL".
 */
package com.jalnotra;

/**
 * What the HTML ad view tells its activity: a link in the ad was tapped.
 */
public class WebViewCallback {
	private final AdViewInstlActivity activity;

	public WebViewCallback(AdViewInstlActivity activity) {
		this.activity = activity;
	}

	public void onAdClick() {
		activity.broadcastClickType("CLICKINATAL");
	}
}
