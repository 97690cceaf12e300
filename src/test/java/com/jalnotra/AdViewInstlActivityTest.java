/*
 * Tests the interstitial ad activity under Robolectric. Each test builds it through start() from
 * the AdBean that setUp prepares, with a ration type and an optional image path, and tearDown
 * stops the LocalServer. That server receives the report, track, monitor and download requests.
 * Clicks are single ACTION_UP events from touchUp, and outcomes are read from the application's
 * shadow (broadcasts, started activities and services) and from the server's recorded requests.
 */
package com.jalnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnotra.bean.AdBean;
import com.jalnotra.bean.RetAdBean;
import com.jalnotra.util.DisplayUtil;
import com.jalnotra.util.HtmlAdView;
import com.jalroza.kyzz.LocalServer;
import com.kyview.AdviewWebView;
import com.kyview.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AdViewInstlActivityTest {
	private Application app;
	private LocalServer server;
	private AdBean adBean;
	private String picPath;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new LocalServer("ok".getBytes());
		DisplayUtil.reportUrl = server.url("/report");
		adBean = new AdBean();
		adBean.setTrackUrl(server.url("/track"));
		// The link is the server's /app.apk so the download and open tests can compare started
		// intents against server.url("/app.apk").
		adBean.setLinkUrl(server.url("/app.apk"));
		File picture = new File(app.getCacheDir(), "ad.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		picPath = picture.getPath();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The intent is built from the shared adBean at call time, so tests change adBean before
	 * calling this; setup() takes the activity through create, start and resume, and "adid=7"
	 * comes back in the report body.
	 */
	private ActivityController<AdViewInstlActivity> start(int rationType, String picPath) {
		Intent intent = new Intent(app, AdViewInstlActivity.class);
		intent.putExtra("adsBean", adBean);
		intent.putExtra("retAdBean", new RetAdBean());
		intent.putExtra("rationType", rationType);
		intent.putExtra("picPath", picPath);
		intent.putExtra("content", "adid=7");
		return Robolectric.buildActivity(AdViewInstlActivity.class, intent).setup();
	}

	/**
	 * Only an ACTION_UP is sent, with the down time equal to the event time, and the activity acts
	 * on that alone.
	 */
	private static void touchUp(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Reads the newest broadcast, requires the "clickadview" action and returns which click it
	 * reports; it throws if nothing was broadcast.
	 */
	private String lastClickType() {
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("clickadview", broadcast.getAction());
		return broadcast.getStringExtra("receiverType");
	}

	@Test
	public void imageAdLaysOutWithCloseButtonAtTopRight() {
		ActivityController<AdViewInstlActivity> controller = start(0, picPath);
		AdViewInstlActivity activity = controller.get();
		assertFalse(activity.isFinishing());
		View image = activity.findViewById(20001);
		View close = activity.findViewById(20002);
		assertEquals(20001, ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ALIGN_RIGHT]);
		assertEquals(20001, ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ALIGN_TOP]);
		// Layout runs on the main looper, so positions are compared only after idling it.
		ShadowLooper.idleMainLooper();
		assertEquals(image.getRight(), close.getRight());
		assertEquals(image.getTop(), close.getTop());
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = image.getLayoutParams().height;
		// The image keeps the picture's 320:480 ratio: a height of 900 gives a width of 600, and
		// the delta of 1 allows for integer rounding.
		assertEquals(height * 320 / 480, image.getLayoutParams().width, 1);
		// The close button is a sixteenth of the screen width, e.g. 30 pixels on a 480-pixel
		// screen.
		assertEquals(screenWidth / 16, close.getLayoutParams().width);

		// After the change to a wide landscape screen the image must be shorter and the close
		// button sized from the new width.
		RuntimeEnvironment.setQualifiers("w900dp-h400dp-land");
		controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
		assertTrue(activity.findViewById(20001).getLayoutParams().height < height);
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() / 16, activity.findViewById(20002).getLayoutParams().width);

		// With neither a picture nor HTML the activity finishes itself.
		assertTrue(start(0, null).get().isFinishing());
	}

	@Test
	public void htmlAdLoadsItsMarkupOrFinishes() {
		// Ad type 4 shows the HTML in a web view (id 20004) instead of an image, and the close
		// button aligns to that view.
		adBean.setAdType(4);
		adBean.setHtml("<a href='x'>ad</a>");
		adBean.setAdWidth("320");
		adBean.setAdHeight("50");
		AdViewInstlActivity activity = start(0, null).get();
		assertFalse(activity.isFinishing());
		HtmlAdView webView = (HtmlAdView) activity.findViewById(20004);
		assertEquals("<a href='x'>ad</a>", shadowOf(webView).getLastLoadData().data);
		assertEquals(20004, ((RelativeLayout.LayoutParams) activity.findViewById(20002).getLayoutParams()).getRules()[RelativeLayout.ALIGN_RIGHT]);

		// Returning true means the activity takes the link itself: it broadcasts CLICKINATAL and
		// starts an activity with the URL as data.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/offer"));
		assertEquals("CLICKINATAL", lastClickType());
		assertEquals("http://127.0.0.1/offer", shadowOf(app).getNextStartedActivity().getDataString());

		// A width that is not a number finishes the activity, and so does empty HTML for ad type 4
		// even when a picture path is given.
		adBean.setAdWidth("wide");
		assertTrue(start(0, null).get().isFinishing());
		adBean.setAdWidth("320");
		adBean.setHtml("");
		assertTrue(start(0, picPath).get().isFinishing());
	}

	@Test
	public void clickReportsAndStartsDownload() throws Exception {
		// The first four requests must be the report, the track and one GET for each of m1 and m2.
		HashMap monitors = new HashMap();
		monitors.put("a", new String[] {server.url("/m1"), ""});
		monitors.put("b", new String[] {server.url("/m2")});
		adBean.setExtraMonitors(monitors);
		// Link type 2 with ration type 998 starts DownloadService with the link and the app name.
		adBean.setLinkType(2);
		adBean.setAppName("Demo");
		AdViewInstlActivity activity = start(998, picPath).get();
		View image = activity.findViewById(20001);
		touchUp(image, image.getLayoutParams().width / 2, image.getLayoutParams().height / 2);
		assertEquals("CLICKINATAL", lastClickType());
		HashSet received = new HashSet();
		// The requests arrive in no fixed order, so they go into a set; a missing one makes next()
		// return null after ten seconds and a remove fail.
		for(int i = 0; i < 4; i++) received.add(server.next());
		assertTrue(received.remove("POST /report adid=7&ca=0"));
		assertTrue(received.remove("GET /track "));
		assertTrue(received.remove("GET /m1 "));
		assertTrue(received.remove("GET /m2 "));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(server.url("/app.apk"), service.getStringExtra("adview_url"));
		assertEquals("Demo", service.getStringExtra("appname"));

		// A tap at (1,1) near the corner is reported with ca=1, where the centre tap gave ca=0.
		touchUp(image, 1, 1);
		HashSet edge = new HashSet();
		for(int i = 0; i < 4; i++) edge.add(server.next());
		assertTrue(edge.contains("POST /report adid=7&ca=1"));
	}

	@Test
	public void clickOpensLinkByRationType() {
		// With link type 1, ration type 998 opens AdviewWebView with the URL in "adviewurl", while
		// 997 opens it with ACTION_VIEW.
		adBean.setLinkType(1);
		View image = start(998, picPath).get().findViewById(20001);
		touchUp(image, 10, 10);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(AdviewWebView.class.getName(), opened.getComponent().getClassName());
		assertEquals(server.url("/app.apk"), opened.getStringExtra("adviewurl"));

		image = start(997, picPath).get().findViewById(20001);
		touchUp(image, 10, 10);
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(server.url("/app.apk"), opened.getDataString());
	}

	@Test
	public void onlyTheCloseButtonCloses() {
		AdViewInstlActivity activity = start(0, picPath).get();
		// A full back press leaves the activity open; only the close button finishes it, after
		// broadcasting CLICKCLOSE.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		touchUp(activity.findViewById(20002), 1, 1);
		assertEquals("CLICKCLOSE", lastClickType());
		assertTrue(activity.isFinishing());
	}
}
