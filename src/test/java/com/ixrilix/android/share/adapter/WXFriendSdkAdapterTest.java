/*
 * Robolectric tests for the WeChat share adapter. Each share is started with startShare and
 * checked through the Intent it starts and the listener callbacks it posts. A LocalServer serves a
 * PNG for thumbnail loads, and the installed com.tencent.mm package entry decides whether the
 * adapter sends. The class is itself both listeners and records each callback as one line in
 * heard.
 */
package com.ixrilix.android.share.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilix.android.share.adapter.sdk.WXFriendSdkAdapter;
import com.ixrilix.android.share.listener.IxrilixAdapterOauthListener;
import com.ixrilix.android.share.listener.IxrilixAdapterShareListener;
import com.ixrilix.android.share.ui.DialogEdit;
import com.jalroza.kyzz.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WXFriendSdkAdapterTest implements IxrilixAdapterShareListener, IxrilixAdapterOauthListener {
	private Application app;
	private Activity activity;
	private LocalServer server;
	/**
	 * Each callback is added as a string, tagged " on main" when it ran on the main looper, so one
	 * assertEquals checks the whole sequence and its thread.
	 */
	private final ArrayList heard = new ArrayList();
	/**
	 * Filled by the overriding adapter in the edit-dialog test with edited strings and DialogEdit
	 * instances, in call order.
	 */
	private final ArrayList shared = new ArrayList();

	public void shareFinish(boolean isSuccess, String snsCnName, String errInfo) {
		heard.add("share " + isSuccess + " " + snsCnName + " " + errInfo + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
	}

	public void oAuthStart() {
		heard.add("oauth start");
	}

	public void oAuthFinish(boolean isSuccess, String authType, String snsType, int errCode, String errInfo) {
		heard.add("oauth " + isSuccess + " " + authType + " " + errCode);
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test gets a fresh server serving a 400 by 200 PNG; tearDown stops it.
		server = new LocalServer(png(400, 200));
		// Installed at 700, which the share tests use successfully; the missing-or-old test
		// reinstalls a lower version or removes it.
		installWeChat(700);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private void installWeChat(int versionCode) {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Sets the version code the adapter checks: 599 is refused and 700 accepted in these
		// tests.
		weChat.setLongVersionCode(versionCode);
		shadowOf(app.getPackageManager()).installPackage(weChat);
	}

	/**
	 * Base map for every share; only type varies, and url also serves as the media URL for image,
	 * music and video shares.
	 */
	private HashMap map(String type) {
		HashMap map = new HashMap();
		map.put("AppKey", "wx123");
		map.put("type", type);
		map.put("title", "标题");
		map.put("text", "内容");
		map.put("url", "http://127.0.0.1/page");
		return map;
	}

	private WXFriendSdkAdapter adapter(HashMap map) {
		WXFriendSdkAdapter adapter = new WXFriendSdkAdapter(activity, map);
		adapter.setIxrilixAdapterShareListener(this);
		adapter.setIxrilixAdapterOauthListener(this);
		return adapter;
	}

	// What the stand-in handed to WeChat for one share
	private Intent share(HashMap map) throws InterruptedException {
		adapter(map).startShare();
		Intent sent = null;
		// Polls for up to about ten seconds because the send can run off the test thread; if
		// nothing is sent, getPackage below fails with a NullPointerException.
		for(int i = 0; i < 200 && sent == null; i++) {
			Thread.sleep(50);
			sent = shadowOf(app).getNextStartedActivity();
		}
		// Every send must target com.tencent.mm and carry the AppKey as appId.
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("wx123", sent.getStringExtra("appId"));
		return sent;
	}

	@Test
	public void textShare() throws Exception {
		Intent sent = share(map("text"));
		assertEquals("WXTextObject", sent.getStringExtra("mediaType"));
		// A text share joins title, text and url as "title,text url" and puts the title alone in
		// description.
		assertEquals("标题,内容 http://127.0.0.1/page", sent.getStringExtra("text"));
		assertEquals("标题", sent.getStringExtra("description"));
		assertEquals(0, sent.getIntExtra("scene", -1));
		assertTrue(sent.getStringExtra("transaction").startsWith("text"));
		// A null type falls back to a text share.
		assertEquals("WXTextObject", share(map(null)).getStringExtra("mediaType"));
	}

	@Test
	public void webPageShareAttachesLoadedThumbnail() throws Exception {
		HashMap map = map("html");
		map.put("thumbnail", server.url("/thumb.png"));
		Intent sent = share(map);
		// Confirms the thumbnail was fetched from the server with a GET.
		assertEquals("GET /thumb.png ", server.next());
		assertEquals("WXWebpageObject", sent.getStringExtra("mediaType"));
		assertEquals("标题", sent.getStringExtra("title"));
		assertEquals("http://127.0.0.1/page", sent.getStringExtra("webpageUrl"));
		assertEquals("内容", sent.getStringExtra("description"));
		assertNotNull(sent.getByteArrayExtra("thumbData"));

		// Second pass: an empty thumbnail skips loading, and with no "text" key the description
		// comes out empty rather than null.
		map.put("thumbnail", "");
		map.remove("text");
		sent = share(map);
		assertNull(sent.getByteArrayExtra("thumbData"));
		assertEquals("", sent.getStringExtra("description"));
	}

	@Test
	public void imageShareByUrlOrBytes() throws Exception {
		HashMap map = map("img");
		map.put("thumbnail", server.url("/thumb.png"));
		Intent sent = share(map);
		assertEquals("WXImageObject", sent.getStringExtra("mediaType"));
		// With only a thumbnail URL, the image goes out by reference to url with no image bytes.
		assertEquals("http://127.0.0.1/page", sent.getStringExtra("imageUrl"));
		assertNull(sent.getByteArrayExtra("imageData"));
		assertNotNull(sent.getByteArrayExtra("thumbData"));

		// Adding "btye" bytes switches the image to inline data: no imageUrl, non-empty imageData,
		// and still a thumbnail.
		map.put("btye", png(60, 40));
		sent = share(map);
		assertNull(sent.getStringExtra("imageUrl"));
		assertTrue(sent.getByteArrayExtra("imageData").length > 0);
		assertNotNull(sent.getByteArrayExtra("thumbData"));
	}

	@Test
	public void musicAndVideoShare() throws Exception {
		// url becomes musicUrl and videoUrl, and text becomes the description.
		Intent sent = share(map("audio"));
		assertEquals("WXMusicObject", sent.getStringExtra("mediaType"));
		assertEquals("http://127.0.0.1/page", sent.getStringExtra("musicUrl"));
		assertEquals("内容", sent.getStringExtra("description"));
		sent = share(map("video"));
		assertEquals("WXVideoObject", sent.getStringExtra("mediaType"));
		assertEquals("http://127.0.0.1/page", sent.getStringExtra("videoUrl"));
	}

	@Test
	public void thumbnailThatFailsToLoadIsReported() throws Exception {
		HashMap map = map("audio");
		// Port 1 on loopback refuses the connection, so the load throws and the failure path runs.
		map.put("thumbnail", "http://127.0.0.1:1/thumb.png");
		adapter(map).startShare();
		// The failure is posted to the main looper, so the loop idles it while waiting up to about
		// five seconds.
		for(int i = 0; i < 100 && heard.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one failure for snsType 1, heard on main, and no Intent started.
		assertEquals("[share false 1 fail on main]", heard.toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void missingOrOldWeChatIsHeardOnce() throws Exception {
		// At 599 the adapter refuses with the version message, both to the listener and as a
		// toast, heard without idling the looper and before anything is sent.
		installWeChat(599);
		adapter(map("text")).startShare();
		assertEquals("[share false 1 微信版本过低 on main]", heard.toString());
		assertEquals("微信版本过低", ShadowToast.getTextOfLatestToast());

		heard.clear();
		// With the package removed, the not-installed message comes instead.
		shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
		adapter(map("text")).startShare();
		assertEquals("[share false 1 未安装微信APP on main]", heard.toString());
		assertEquals("未安装微信APP", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callbacksFireOnceOnTheMainThread() throws Exception {
		final WXFriendSdkAdapter adapter = adapter(map("text"));
		// Results sent from a worker thread must not reach the listener until the main looper is
		// idled; then only the first share result and the first OAuth result are heard, each with
		// a toast.
		Thread worker = new Thread(new Runnable() {
			public void run() {
				adapter.sendShareFinish(true, "1", "ok");
				adapter.sendShareFinish(false, "1", "again");
				adapter.sendOAuthFinish(true, "code", "1", 0, "");
				adapter.sendOAuthFinish(false, "code", "1", 1, "");
			}
		});
		worker.start();
		worker.join();
		assertTrue(heard.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[share true 1 ok on main, oauth true code 0]", heard.toString());
		assertEquals(2, ShadowToast.shownToastCount());

		heard.clear();
		// Setting the listeners again lets one new result through.
		adapter.setIxrilixAdapterOauthListener(this);
		adapter.setIxrilixAdapterShareListener(this);
		adapter.sendOAuthStart();
		// Reports to both listeners, with the fifth argument as snsCnName; the call after it is
		// dropped.
		adapter.sendOAuthAndShareFinish(false, "token", "1", 2, "微信", "denied");
		adapter.sendOAuthAndShareFinish(true, "token", "1", 0, "微信", "");
		assertEquals("[oauth start, oauth false token 2, share false 微信 denied on main]", heard.toString());
	}

	/**
	 * Depth-first search for a Button with the given text, or, when text is null, the first
	 * EditText; returns null when nothing matches.
	 */
	private static View find(View view, String text) {
		if(view instanceof Button && ((Button) view).getText().toString().equals(text) || text == null && view instanceof EditText) return view;
		for(int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if(found != null) return found;
		}
		return null;
	}

	@Test
	public void userEditSendsTheEditedText() {
		// Overriding share and getShowFriendData records what the dialog passes instead of sending
		// anything.
		WXFriendSdkAdapter adapter = new WXFriendSdkAdapter(activity, map("text")) {
			public void share(String userEditStr) {
				shared.add(userEditStr);
			}

			protected void getShowFriendData(DialogEdit dialogEdit) {
				shared.add(dialogEdit);
			}
		};
		adapter.showUserEdit("分享到微信", "说点什么", true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// android.R.id.content holds the dialog's content view, where find starts its search.
		View content = dialog.findViewById(android.R.id.content);
		EditText edit = (EditText) find(content, null);
		assertEquals("内容", edit.getText().toString());
		// The friend button hands over the live DialogEdit.
		find(content, "@好友").performClick();
		assertTrue(shared.get(0) instanceof DialogEdit);
		edit.setText("改过的内容");
		find(content, "发送").performClick();
		assertEquals("改过的内容", shared.get(1));
		// Sending closes the dialog after the edited text is shared.
		assertFalse(dialog.isShowing());

		adapter.showUserEdit("分享到微信", "说点什么", false);
		dialog = ShadowDialog.getLatestDialog();
		// Without the friend flag there is no friend button, and cancel closes without sharing, so
		// shared still holds two entries.
		assertNull(find(dialog.findViewById(android.R.id.content), "@好友"));
		find(dialog.findViewById(android.R.id.content), "取消").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, shared.size());
	}

	@Test
	public void savePicToLocalWritesTheFile() {
		// savePicToLocal writes under the adapter's LocalImgPath, and the file must exist and not
		// be empty.
		adapter(map("img")).savePicToLocal(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), "pic.jpg");
		assertTrue(new File(IxrilixBaseAdapter.LocalImgPath, "pic.jpg").length() > 0);
	}
}
