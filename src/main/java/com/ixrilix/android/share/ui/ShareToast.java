/*
 * Static toast helper that remembers only the latest waiting toast: a newer waiting toast replaces
 * the reference, and dismiss cancels just that one and then forgets it.
 */
package com.ixrilix.android.share.ui;

import android.app.Activity;
import android.widget.Toast;

public class ShareToast {
	private static Toast waitToast = null;

	// A waiting toast ("please wait") is kept, so that dismiss() can take it away.
	public static void show(String text, Activity activity, int duration, boolean waiting) {
		Toast toast = Toast.makeText(activity, text, duration);
		toast.show();
		if(waiting) {
			waitToast = toast;
		}
	}

	public static void dismiss() {
		if(waitToast != null) {
			waitToast.cancel();
			waitToast = null;
		}
	}
}
