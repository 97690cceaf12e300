/*
 * Runnable that turns the thumbnail source into a Bitmap, which may be null, and then starts the
 * share matching msgType. The load happens before the switch, so every share method receives its
 * thumbnail already decoded or absent.
 */
package com.ixrilix.android.share.adapter.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loads the thumbnail from its URL within the timeout, or with no URL decodes the adapter's
 * "btye" bytes, then hands the bitmap to the share of the given message type. A failed load is
 * reported to the share listener and nothing is sent.
 */
class ThumbnailLoadTask implements Runnable {
	private final WXFriendSdkAdapter adapter;
	private final String url;
	private final int msgType;
	private final int timeout;

	ThumbnailLoadTask(WXFriendSdkAdapter adapter, String url, int msgType, int timeout) {
		this.adapter = adapter;
		this.url = url;
		this.msgType = msgType;
		this.timeout = timeout;
	}

	public void run() {
		Bitmap bitmap = null;
		try {
			// With a null url and no bytes, bitmap stays null and the share still goes ahead
			// without a thumbnail.
			if(url == null) {
				if(adapter.byte_image != null) {
					bitmap = BitmapFactory.decodeByteArray(adapter.byte_image, 0, adapter.byte_image.length);
				}
			} else if(url.length() > 0) {
				URLConnection conn = new URL(url).openConnection();
				// The one timeout value, in milliseconds, bounds both the connect and each read.
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				InputStream in = conn.getInputStream();
				// decodeStream gives null for data it cannot decode, which also leads to a share
				// without a thumbnail.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
			adapter.sendShareFinish(false, adapter.snsType + "", "fail");
			return;
		}
		// An msgType that matches no case sends nothing and reports nothing.
		switch(msgType) {
			case WXFriendSdkAdapter.MSG_ONLYIMAGE:
				adapter.doShareOnlyImage(bitmap);
				break;
			case 4:// web page
				adapter.doShareStuff(bitmap);
				break;
			case 5:// audio
				adapter.doShareMusic(bitmap);
				break;
			case 6:// video
				adapter.doShareVideo(bitmap);
				break;
		}
	}
}
