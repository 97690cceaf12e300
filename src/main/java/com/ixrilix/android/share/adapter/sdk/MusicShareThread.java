/*
 * Background thread that builds and sends one media message: run registers the map's AppKey, wraps
 * the map's url in the object from createMediaObject, fills title, description and optional
 * thumbnail, and sends the request to the adapter's timeline scene. Subclasses change only the two
 * hooks.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;

/**
 * Sends a music object with the url, the title, the text as description and an optional
 * thumbnail. VideoShareThread sends a video the same way.
 */
class MusicShareThread extends Thread {
	final WXFriendSdkAdapter adapter;
	private final Bitmap bitmap;

	MusicShareThread(WXFriendSdkAdapter adapter, Bitmap bitmap) {
		this.adapter = adapter;
		this.bitmap = bitmap;
	}

	/**
	 * Hook for the media object; the subclass returns a video object here instead.
	 */
	WXMediaMessage.IMediaObject createMediaObject(String url) {
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = url;
		return music;
	}

	String getType() {
		return "music";
	}

	public void run() {
		try {
			adapter.api.registerApp((String) adapter.snsInfoMap.get("AppKey"));
			WXMediaMessage msg = new WXMediaMessage(createMediaObject((String) adapter.snsInfoMap.get("url")));
			msg.title = (String) adapter.snsInfoMap.get("title");
			// Called before "text" is read, so whatever checkSnsText changes in the map is what
			// the description gets.
			adapter.checkSnsText();
			msg.description = (String) adapter.snsInfoMap.get("text");
			if(bitmap != null) {
				msg.thumbData = adapter.getBitmapBytes(bitmap, true, false);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = adapter.buildTransaction(getType());
			req.message = msg;
			req.scene = adapter.timeline;
			adapter.api.sendReq(req);
		} catch(Exception e) {
			e.printStackTrace();
			adapter.sendShareFinish(false, adapter.snsType + "", "fail");
		}
	}
}
