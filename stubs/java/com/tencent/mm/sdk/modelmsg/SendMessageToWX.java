package com.tencent.mm.sdk.modelmsg;

/*
 * Stand-in for the WeChat SDK, which is not to be had here (see the README): only what the share
 * adapter calls.
 */
public class SendMessageToWX {
	// A message for WeChat, sent with the API's sendReq
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		/**
		 * The SDK also defines scene constants such as WXSceneSession; this stub has none.
		 */
		public int scene;
	}
}
