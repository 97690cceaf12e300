/*
 * Converts dip values to pixels using the window's display metrics.
 */
package com.ixrilix.android.share.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DensityUtil {
	public static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	// dip to pixels, rounded
	public static int toPx(int dip, DisplayMetrics metrics) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dip * metrics.density + 0.5f);
	}
}
