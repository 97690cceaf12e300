/*
 * Runs three shares in a row under Robolectric: with a com.tencent.mm package entry installed it
 * shares text, then a web page whose thumbnail a LocalServer serves, and finally text again after
 * the package is removed. Each share polls for the Intent the adapter started and prints its
 * extras, and the listener prints each result it hears.
 */
package com.ixrilix.android.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixrilix.android.share.adapter.sdk.WXFriendSdkAdapter;
import com.ixrilix.android.share.listener.IxrilixAdapterShareListener;
import com.jalroza.kyzz.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * A caller of the share library: a text share, then a web page share with a thumbnail from a
 * local server, printing what the WeChat stand-in handed on and what the listener heard:
 * mvn test -Dtest=ShareExample
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample implements IxrilixAdapterShareListener {
	public void shareFinish(boolean isSuccess, String snsCnName, String errInfo) {
		System.out.println("Listener heard: " + isSuccess + " " + snsCnName + " " + errInfo);
	}

	private void share(Activity activity, HashMap map) throws InterruptedException {
		WXFriendSdkAdapter adapter = new WXFriendSdkAdapter(activity, map);
		adapter.setIxrilixAdapterShareListener(this);
		// The send can happen on a background thread, so the result is polled rather than read at
		// once.
		adapter.startShare();
		Intent sent = null;
		// Polls every 50 ms for up to 200 tries, about ten seconds, and stops at the first started
		// Intent.
		for(int i = 0; i < 200 && sent == null; i++) {
			Thread.sleep(50);
			sent = shadowOf(activity.getApplication()).getNextStartedActivity();
		}
		// Reached when no Intent appears in time, as after the package is removed, when the
		// listener hears the failure instead.
		if(sent == null) {
			System.out.println("Nothing handed to WeChat");
			return;
		}
		System.out.println("Handed to WeChat:");
		Bundle extras = sent.getExtras();
		for(String key : extras.keySet()) {
			Object value = extras.get(key);
			// Byte arrays print as their length, so thumbnail data shows up as a size rather than
			// as content.
			System.out.println("  " + key + " = " + (value instanceof byte[] ? ((byte[]) value).length + " bytes" : value));
		}
	}

	@Test
	public void shareTextAndWebPage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Version code 700 is the one the adapter tests share with successfully.
		weChat.setLongVersionCode(700);
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		HashMap map = new HashMap();
		map.put("AppKey", "wx0001");
		map.put("type", "text");
		map.put("title", "学习打卡");
		map.put("text", "每天一练");
		map.put("url", "http://127.0.0.1/study");
		share(activity, map);

		ByteArrayOutputStream thumb = new ByteArrayOutputStream();
		// A blank 300 by 200 PNG gives the server real image bytes to decode as the thumbnail.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, thumb);
		LocalServer server = new LocalServer(thumb.toByteArray());
		map.put("type", "html");
		// The same map is reused, so AppKey, title, text and url carry over from the first share
		// and only type and thumbnail change.
		map.put("thumbnail", server.url("/thumb.png"));
		share(activity, map);
		// The server stops only after share returns, because the thumbnail is fetched during that
		// wait.
		server.stop();

		shadowOf(activity.getPackageManager()).deletePackage("com.tencent.mm");
		map.put("type", "text");
		share(activity, map);
	}
}
