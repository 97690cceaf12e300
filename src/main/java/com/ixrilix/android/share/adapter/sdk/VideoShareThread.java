/*
 * Reuses MusicShareThread's run unchanged and overrides only the two hooks, so the request carries
 * a WXVideoObject with videoUrl set and a transaction built from "video".
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;

/**
 * Sends a video object, built as MusicShareThread builds its music.
 */
class VideoShareThread extends MusicShareThread {
	VideoShareThread(WXFriendSdkAdapter adapter, Bitmap bitmap) {
		super(adapter, bitmap);
	}

	WXMediaMessage.IMediaObject createMediaObject(String url) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = url;
		return video;
	}

	String getType() {
		return "video";
	}
}
