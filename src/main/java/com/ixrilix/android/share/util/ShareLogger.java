/*
 * Writes to Android's log under one fixed tag, or under the caller's tag in the two-argument info.
 */
package com.ixrilix.android.share.util;

import android.util.Log;

public class ShareLogger {
	private static final String TAG = "IxrilixShare";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
