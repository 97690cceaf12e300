package com.tencent.mm.sdk.openapi;

import android.content.Context;

/*
 * Stand-in for the WeChat SDK, which is not to be had here (see the README): only what the share
 * adapter calls.
 */
public class n {
	// Creates the API for the app with this key.
	public static e a(Context context, String appId) {
		return new e(context, appId);
	}
}
