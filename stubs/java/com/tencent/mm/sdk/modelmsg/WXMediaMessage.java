/*
 * Unlike the SDK's, this IMediaObject declares no methods.
 */
package com.tencent.mm.sdk.modelmsg;

/*
 * Stand-in for the WeChat SDK, which is not to be had here (see the README): only what the share
 * adapter calls.
 */
public class WXMediaMessage {
	// What a message carries; sendReq hands on each of its public fields.
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
