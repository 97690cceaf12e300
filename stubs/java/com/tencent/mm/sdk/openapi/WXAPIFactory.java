package com.tencent.mm.sdk.openapi;

import android.content.Context;

/*
 * Stand-in for the WeChat SDK, which is not to be had here (see the README): only what the share
 * adapter calls.
 */
public class WXAPIFactory {
	// Creates the API for the app with this key.
	public static IWXAPI createWXAPI(Context context, String appId) {
		// The SDK also has an overload taking checkSignature.
		return new IWXAPI(context, appId);
	}
}
