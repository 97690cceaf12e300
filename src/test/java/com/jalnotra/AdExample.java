/*
 * Runs the interstitial ad activity under Robolectric the way the ad SDK would launch it. The
 * image is a blank 320x480 PNG, and the AdBean's track URL and the static report URL both point at
 * a LocalServer. After setup it prints the size and position of the image (id 20001) and of the
 * close button (id 20002). It then sends one ACTION_UP at the image's centre and prints the click
 * broadcast's receiverType, the two requests the server got and the URL of the activity the click
 * started.
 */
package com.jalnotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalnotra.bean.AdBean;
import com.jalnotra.bean.RetAdBean;
import com.jalnotra.util.DisplayUtil;
import com.jalroza.kyzz.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Does the ad SDK's part: starts the interstitial with an image ad, taps it, and prints what it
 * shows and what the click sends to a local ad server: mvn test -Dtest=AdExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
	@Test
	public void showAndClick() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalServer server = new LocalServer("ok".getBytes());
		// The report URL is a static field, so it must be set before the activity is built for the
		// click's report to reach this server.
		DisplayUtil.reportUrl = server.url("/report");
		File picture = new File(app.getCacheDir(), "ad.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		AdBean ad = new AdBean();
		ad.setTrackUrl(server.url("/track"));
		ad.setLinkUrl("http://127.0.0.1/landing");
		Intent intent = new Intent(app, AdViewInstlActivity.class);
		intent.putExtra("adsBean", ad);
		intent.putExtra("retAdBean", new RetAdBean());
		// With ration type 997 the click opens the link as the data of an ACTION_VIEW intent,
		// which is what the last line prints.
		intent.putExtra("rationType", 997);
		intent.putExtra("picPath", picture.getPath());
		intent.putExtra("content", "adid=1");
		AdViewInstlActivity activity = Robolectric.buildActivity(AdViewInstlActivity.class, intent).setup().get();
		View image = activity.findViewById(20001);
		View close = activity.findViewById(20002);
		System.out.println("Image ad " + image.getWidth() + "x" + image.getHeight() + " at " + image.getLeft() + "," + image.getTop()
				+ "; close button " + close.getWidth() + "x" + close.getHeight() + " at " + close.getLeft() + "," + close.getTop());
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, image.getWidth() / 2, image.getHeight() / 2, 0));
		System.out.println("Broadcast: " + shadowOf(app).getBroadcastIntents().get(0).getStringExtra("receiverType"));
		// The report and track requests may arrive in either order, and each next() waits up to
		// ten seconds for one.
		System.out.println("Ad server got: " + server.next());
		System.out.println("Ad server got: " + server.next());
		System.out.println("Opened: " + shadowOf(app).getNextStartedActivity().getDataString());
		server.stop();
	}
}
