/*
 * Holds the shared report URL and reads the screen density from a context's resources.
 */
package com.jalnotra.util;

import android.content.Context;

public class DisplayUtil {
	// Where click reports go; the SDK sets it from its configuration.
	public static String reportUrl = "";

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
