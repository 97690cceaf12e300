/*
 * Sends the click report as a blocking GET with an empty body on whichever thread runs this,
 * because it calls UrlPingTask.run directly.
 */
package com.jalnotra;

/**
 * Reports a click to the ad's track URL.
 */
public class AdStatRunnable implements Runnable {
	private final String trackUrl;

	// The URL is read now: onDestroy clears the activity's ad bean.
	public AdStatRunnable(AdViewInstlActivity activity) {
		this.trackUrl = AdViewInstlActivity.adBean.getTrackUrl();
	}

	public void run() {
		new UrlPingTask("", trackUrl, false).run();
	}
}
