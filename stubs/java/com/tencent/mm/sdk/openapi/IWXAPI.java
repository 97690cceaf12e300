/*
 * The SDK's IWXAPI is an interface that WXAPIFactory implements; here it is a plain class.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;

/*
 * Stand-in for the WeChat SDK, which is not to be had here (see the README): only what the share
 * adapter calls.
 */
public class IWXAPI {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND_MESSAGE";
	// The oldest WeChat build that takes these requests
	public static final int MIN_VERSION_CODE = 600;
	private final Context context;
	private String appId;

	IWXAPI(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	private PackageInfo getWeChat() {
		try {
			return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
		} catch(Exception e) {
			return null;
		}
	}

	// Is WeChat installed?
	public boolean isWXAppInstalled() {
		return getWeChat() != null;
	}

	// Does the installed WeChat take these requests?
	public boolean isWXAppSupportAPI() {
		PackageInfo weChat = getWeChat();
		return weChat != null && weChat.getLongVersionCode() >= MIN_VERSION_CODE;
	}

	// Registers the app with WeChat under its key.
	public boolean registerApp(String appId) {
		// This only stores the key and returns true, while the SDK's registerApp registers with
		// WeChat.
		this.appId = appId;
		return true;
	}

	/**
	 * Hands the request to WeChat as an intent carrying its fields: the app key, transaction, scene,
	 * the message's title, description and thumbData, the media object's type as mediaType, and each
	 * of its public fields under its own name.
	 */
	public boolean sendReq(SendMessageToWX.Req req) {
		// This puts plain extras on an activity intent, unlike the SDK's own request format.
		Intent intent = new Intent(ACTION_SEND);
		intent.setPackage(WECHAT_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("appId", appId);
		intent.putExtra("transaction", req.transaction);
		intent.putExtra("scene", req.scene);
		intent.putExtra("title", req.message.title);
		intent.putExtra("description", req.message.description);
		intent.putExtra("thumbData", req.message.thumbData);
		try {
			Object media = req.message.mediaObject;
			intent.putExtra("mediaType", media.getClass().getSimpleName());
			for(Field field : media.getClass().getFields()) {
				Object value = field.get(media);
				if(value instanceof String) intent.putExtra(field.getName(), (String) value);
				if(value instanceof byte[]) intent.putExtra(field.getName(), (byte[]) value);
			}
			context.startActivity(intent);
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
