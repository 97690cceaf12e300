/*
 * Shows a full-screen interstitial ad: either a picture read from a file path, or HTML loaded into
 * a web view, with a close button at its top-right corner. onCreate reads the ad beans, picture
 * path, ration type and report content from the launching intent, and measures the ad's natural
 * size. computeSizes then stores the screen, frame and ad dimensions in the sizes map, which
 * layoutContent reads to rebuild the nested root, frame and content layouts; a configuration
 * change repeats both steps. Touches on the picture view report the click by broadcast and
 * background URL pings, then open the link as the ration type directs, while the close button
 * broadcasts a close and finishes the activity.
 */
package com.jalnotra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnotra.bean.AdBean;
import com.jalnotra.bean.RetAdBean;
import com.jalnotra.util.DisplayUtil;
import com.jalnotra.util.HtmlAdView;
import com.jalnotra.view.ImageAdView;
import com.kyview.AdviewWebView;
import com.kyview.DownloadService;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;

public class AdViewInstlActivity extends Activity implements View.OnTouchListener {
	private Intent intent;
	/**
	 * Static, so the value is shared by every instance of this activity; onDestroy resets both
	 * beans to null.
	 */
	static AdBean adBean = null;
	static RetAdBean retAdBean = null;
	/**
	 * Chooses how a picture click opens the link: 998 goes by the bean's link type, 997 hands the
	 * URL to ClickHandler, and any other value opens nothing.
	 */
	private static int rationType = 0;
	/**
	 * Base of the click report; onTouch appends the click zone to it as &ca=.
	 */
	String content;
	private String picPath = null;

	private ImageView closeButton = null;
	private RelativeLayout rootLayout = null;
	private RelativeLayout frameLayout = null;
	private RelativeLayout contentLayout = null;
	private ImageAdView imageAdView = null;
	private HtmlAdView webView = null;
	private InputStream imageStream = null;
	private int statusBarHeight = 0;
	/**
	 * Filled by computeSizes under the screen, frame and instl keys; every read unboxes a cast
	 * Integer, so computeSizes must run before layoutContent or getClickZone.
	 */
	private HashMap sizes = new HashMap();
	/**
	 * Natural ad size, which onCreate replaces with the decoded picture bounds or the HTML ad's
	 * declared size; for HTML, computeSizes multiplies it by the display density.
	 */
	private int originalWidth = 320;
	private int originalHeight = 480;

	/**
	 * Finds the platform's internal status_bar_height dimension id by reflection and converts it
	 * to pixels; any failure is printed and yields 0, so the frame then loses only the top margin.
	 */
	private static int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			Class c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();

			Field f = c.getField("status_bar_height");
			int x = Integer.parseInt(f.get(obj).toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 0 when the touch lies in the central area of the ad, 1 near its edges
	private int getClickZone(MotionEvent event) {
		float evX = event.getX();
		float evY = event.getY();
		// Integer division sets the bounds: with an instlWidth of 320, X must lie within 20..300
		// to count as central. getX and getY are relative to the touched view, which is sized
		// instlWidth by instlHeight.
		if (evX >= ((Integer) this.sizes.get("instlWidth")) / 16
				&& evX <= ((Integer) this.sizes.get("instlWidth")) * 15 / 16
				&& evY >= ((Integer) this.sizes.get("instlHeight")) / 16
				&& evY <= ((Integer) this.sizes.get("instlHeight")) * 15 / 16)
			return 0;
		return 1;
	}

	/**
	 * Rebuilds the view tree from scratch: root holds the frame, the frame holds the content
	 * layout, and the content layout holds one ad view plus the close button. Removing all
	 * children first lets this run again after a rotation, since a view that still has a parent
	 * can't be added again.
	 */
	private void layoutContent(boolean isHTML) {

		this.contentLayout.removeAllViews();
		this.frameLayout.removeAllViews();
		this.rootLayout.removeAllViews();
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				(Integer) this.sizes.get("instlWidth"),
				(Integer) this.sizes.get("instlHeight"));
		// Every layer is centred in its parent.
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
				(Integer) this.sizes.get("instlWidth"),
				(Integer) this.sizes.get("instlHeight"));
		rl2.addRule(RelativeLayout.CENTER_VERTICAL);
		rl2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(
				(Integer) this.sizes.get("frameWidth"),
				(Integer) this.sizes.get("frameHeight"));
		rl3.addRule(RelativeLayout.CENTER_VERTICAL);
		rl3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.rootLayout.addView(this.frameLayout, rl3);
		this.frameLayout.addView(this.contentLayout, rl);
		if (!isHTML) {
			this.imageAdView.setDisplaySize(
					(Integer) this.sizes.get("instlWidth"),
					(Integer) this.sizes.get("instlHeight"));
			this.imageAdView.setScaledSize(
					(Integer) this.sizes.get("instlWidth"),
					(Integer) this.sizes.get("instlHeight"));

			this.contentLayout.addView(this.imageAdView, rl2);
		} else {
			this.contentLayout.addView(this.webView, rl2);
		}
		this.rootLayout.setBackgroundColor(-1438366652);

		// The close icon is read through the class loader from the /assets path packaged with the
		// classes; the stream is closed once the drawable has been built from it.
		InputStream closeImage = getClass().getResourceAsStream(
				"/assets/" + "close_ad_btn.png");
		BitmapDrawable bd = new BitmapDrawable(closeImage);
		try {
			closeImage.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.closeButton.setClickable(true);
		this.closeButton.setOnTouchListener(this);
		this.closeButton.setBackgroundDrawable(bd);
		// The button is a square one sixteenth of the screen width, e.g. 45 px on a 720 px wide
		// screen.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(Integer) this.sizes.get("screenWidth") / 16,
				(Integer) this.sizes.get("screenWidth") / 16);
		// The button is anchored to the top-right of whichever ad view was added, using the ids
		// set in onCreate.
		if ((adBean.getHtml() != null) && (adBean.getHtml().length() > 0)) {
			lp.addRule(RelativeLayout.ALIGN_RIGHT, 20004);
			lp.addRule(RelativeLayout.ALIGN_TOP, 20004);
		} else {
			lp.addRule(RelativeLayout.ALIGN_RIGHT, 20001);
			lp.addRule(RelativeLayout.ALIGN_TOP, 20001);
		}
		this.contentLayout.addView(this.closeButton, lp);
	}

	/**
	 * The frame is 15/16 of the screen width, and the screen height less a 1/16-width margin and
	 * the status bar. On a 720x1280 screen with a 50 px status bar, it is 675x1185.
	 */
	private void computeSizes() {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		int windWidth = this.originalWidth;
		int windHeight = this.originalHeight;

		int frameWidth = screenWidth * 15 / 16;
		int frameHeight = screenHeight - screenWidth / 16 - this.statusBarHeight;

		int instlWidth = frameWidth;
		int instlHeight = frameHeight;

		// HTML ads take their declared size times density for frameWidth, instlWidth and
		// instlHeight, while frameHeight keeps the screen-based value.
		if ((adBean.getHtml() != null) && (adBean.getHtml().length() > 0)) {

			frameWidth = (int) (this.originalWidth * DisplayUtil
					.getDensity(this));

			instlHeight = (int) (this.originalHeight * DisplayUtil
					.getDensity(this));

			instlWidth = frameWidth;

		} else if ((float) windWidth / frameWidth > (float) windHeight / frameHeight) {

			float scaleRtoInst = (float) windWidth / instlWidth;

			instlWidth = (int) (windWidth / scaleRtoInst);
			instlHeight = (int) (windHeight / scaleRtoInst);
		} else {
			float scaleRtoInst = (float) windHeight / instlHeight;

			instlWidth = (int) (windWidth / scaleRtoInst);
			instlHeight = (int) (windHeight / scaleRtoInst);
		}

		this.sizes.put("screenWidth", screenWidth);
		this.sizes.put("screenHeight", screenHeight);

		this.sizes.put("frameWidth", frameWidth);
		this.sizes.put("frameHeight", frameHeight);

		this.sizes.put("instlWidth", instlWidth);
		this.sizes.put("instlHeight", instlHeight);
	}

	/**
	 * Sends an implicit broadcast with action clickadview; onTouch passes CLICKINATAL for an ad
	 * click and CLICKCLOSE for the close button as the receiverType extra.
	 */
	public final void broadcastClickType(String clickType) {
		Intent clickIntent = new Intent();
		clickIntent.setAction("clickadview");
		clickIntent.putExtra("receiverType", clickType);
		sendBroadcast(clickIntent);
	}

	/**
	 * Recomputes the sizes for the new screen and rebuilds the layout with the same views; any
	 * exception is only printed.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			computeSizes();

			layoutContent(adBean.getAdType() == 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// This has to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.intent = getIntent();

			this.picPath = this.intent.getStringExtra("picPath");
			adBean = (AdBean) this.intent.getSerializableExtra("adsBean");

			retAdBean = (RetAdBean) this.intent
					.getSerializableExtra("retAdBean");
			rationType = this.intent.getIntExtra("rationType", 0);
			this.content = this.intent.getStringExtra("content");

			this.statusBarHeight = getStatusBarHeight(this);

			this.rootLayout = new RelativeLayout(this);
			this.frameLayout = new RelativeLayout(this);
			this.contentLayout = new RelativeLayout(this);
			this.imageAdView = new ImageAdView(this);
			this.closeButton = new ImageView(this);
			this.webView = new HtmlAdView(this);

			this.webView.setId(20004);
			this.imageAdView.setId(20001);
			this.closeButton.setId(20002);

			// Type 4 is treated as HTML and needs non-empty html, with its size taken from the
			// bean's declared width and height. Any other type needs a picture path; without the
			// required data, the activity finishes before a layout is set.
			if (adBean.getAdType() == 4) {
				if ((adBean.getHtml() != null) && (adBean.getHtml().length() > 0)) {
					this.originalHeight = Integer.valueOf(adBean.getAdHeight());
					this.originalWidth = Integer.valueOf(adBean.getAdWidth());

					this.webView.loadData(adBean.getHtml(),
							"text/html; charset=UTF-8", null);
					this.webView.setCallback(new WebViewCallback(this));
					this.webView.setWebViewClient(new AdWebViewClient(this));
				} else {
					finish();
					return;
				}

			} else if (this.picPath == null) {
				finish();
				return;
			} else {
				// The file is opened twice: a bounds-only decode consumes the first stream to fill
				// outWidth and outHeight without building a bitmap. A fresh stream then goes to
				// the picture view and stays open until onDestroy closes it.
				this.imageStream = new FileInputStream(this.picPath);
				BitmapFactory.Options bo = new BitmapFactory.Options();
				bo.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(this.imageStream, null, bo);

				this.originalWidth = bo.outWidth;
				this.originalHeight = bo.outHeight;
				this.imageStream.close();
				this.imageStream = new FileInputStream(this.picPath);
				this.imageAdView.setImageStream(this.imageStream);
				this.imageAdView.setOnTouchListener(this);
			}

			computeSizes();
			layoutContent(adBean.getAdType() == 4);
			setContentView(this.rootLayout);
		} catch (Exception e) {
			// Any failure here, such as a missing adsBean extra or an unreadable file, is printed
			// and ends the activity.
			e.printStackTrace();
			finish();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			// Releases the picture view and closes the stream it was given, then clears the static
			// beans.
			if (this.imageAdView != null) {
				this.imageAdView.setBackgroundDrawable(null);
				this.imageAdView.release();
				this.imageAdView = null;
			}
			if (this.imageStream != null) {
				this.imageStream.close();
				this.imageStream = null;
			}
			adBean = null;
			retAdBean = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, this returns false without calling the base class, so the base class's
		// own handling of this key press does not run; other keys go to super.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			return false; 
	    }
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouch(View v, MotionEvent event) {
		try {
			switch (event.getAction()) {
			// Every other action returns true, which keeps this listener receiving the gesture
			// until the UP arrives.
			case MotionEvent.ACTION_UP:
				// Dispatch uses the ids set in onCreate: 20001 is the picture view and 20002 the
				// close button. The web view is never registered with this listener.
				switch (v.getId()) {
				case 20001:
					// A permitted click broadcasts, starts an AdStatRunnable when the result code
					// is 0 and a track URL exists, and pings the report URL with the zone
					// appended, e.g. content + "&ca=0" for a central tap.
					if (ClickHandler.isClickAllowed(this)) {
						broadcastClickType("CLICKINATAL");
						if ((retAdBean.getResultCode() == 0) && (adBean.getTrackUrl() != null)) {
							AdStatRunnable runnable = new AdStatRunnable(this);
							new Thread(runnable).start();
						}
						Thread clickThread = new Thread(new UrlPingTask(
								this.content + "&ca=" + getClickZone(event),
								DisplayUtil.reportUrl, true));
						clickThread.start();
						// Each extra monitor maps a key to an array of URLs; every non-empty URL
						// gets its own ping thread with empty content.
						if ((adBean != null) && (adBean.getExtraMonitors() != null)) {
							HashMap exmonitors = adBean.getExtraMonitors();
							Set<String> set = exmonitors.keySet();
							String[] keys = set.toArray(new String[set.size()]);
							for (int i = 0; i < keys.length; i++) {
								String[] mValue = (String[]) exmonitors
										.get(keys[i]);
								for (int k = 0; k < mValue.length; k++) {
									if ((mValue[k] != null)
											&& (mValue[k].length() != 0)) {
										Thread exThread =  new Thread(new UrlPingTask("", mValue[k],
												false));
										exThread.start();
									}
								}
							}
						}

						// Link type 2 starts DownloadService with the link, package, icon and
						// name; link type 1 opens the link in AdviewWebView as a new task.
						if (rationType == 998) {
							if (adBean.getLinkType() == 2) {
								Intent linkintent = new Intent(this,
										DownloadService.class);
								linkintent
										.putExtra("adview_url", adBean.getLinkUrl());
								linkintent.putExtra("package",
										adBean.getAppPackage());
								linkintent.putExtra("appicon", adBean.getAppIcon());
								linkintent.putExtra("appname", adBean.getAppName());
								startService(linkintent);
							} else if (adBean.getLinkType() == 1) {
								Intent linkintent = new Intent(this,
										AdviewWebView.class);
								Bundle bundle = new Bundle();
								bundle.putString("adviewurl",
										adBean.getLinkUrl());
								linkintent.putExtras(bundle);
								linkintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(linkintent);
							}

						} else if (rationType == 997) {
							ClickHandler.openUrl(this, adBean.getLinkUrl());
						}
					}

					return false;
				case 20002:
					broadcastClickType("CLICKCLOSE");
					finish();
					return false;
				}

				break;
			}
		} catch (Exception e) {
			// An exception is printed, and the method still returns true.
			e.printStackTrace();
		}
		return true;
	}
}
