package com.tencent.mm.sdk.modelmsg;

/*
 * Stand-in for the WeChat SDK, which is not to be had here (see the README): only what the share
 * adapter calls.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	/**
	 * The SDK also offers a constructor taking the text.
	 */
	public String text;
}
