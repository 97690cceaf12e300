/*
 * Holds the share content and callbacks that every platform adapter uses, and delivers start,
 * finish and OAuth results to listeners on the main thread. Subclasses read the copied snsInfoMap,
 * call checkSnsText before reading "text", and finish by calling sendShareFinish or
 * sendOAuthFinish. Each finish method clears its listener after calling it, so a listener hears
 * one result until a new one is set. showUserEdit builds the edit dialog from the same map and
 * wires callbacks that point back to this adapter.
 */
package com.ixrilix.android.share.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrilix.android.share.listener.IxrilixAdapterOauthListener;
import com.ixrilix.android.share.listener.IxrilixAdapterShareListener;
import com.ixrilix.android.share.ui.DialogEdit;
import com.ixrilix.android.share.ui.ShareToast;
import com.ixrilix.android.share.ui.UserEditDialog;
import com.ixrilix.android.share.util.ImageUtil;
import com.ixrilix.android.share.util.ShareLogger;
import com.ixrilix.android.share.util.WXIxriLix;

import java.io.IOException;
import java.util.HashMap;

public class IxrilixBaseAdapter {
	/**
	 * Cache folder on external storage where savePicToLocal writes bitmaps; local_img_filename is
	 * the default file name inside it.
	 */
	protected static final String LocalImgPath = Environment.getExternalStorageDirectory() + "/social_share_cache" + "/";
	public static final int SINA_MAX_UPLOAD_SIZE = 1024 * 1024 * 5; // 5兆
	/**
	 * Shallow copy of the caller's map, so adding or replacing keys here (as checkSnsText does)
	 * does not touch the caller's map.
	 */
	public HashMap snsInfoMap;// 存放分享信息
	public Activity acticity;

	/**
	 * Platform id; subclasses set it in their constructor (WXFriendSdkAdapter uses 1). Failure
	 * reports pass it as text, such as "1".
	 */
	public int snsType = 0;
	/**
	 * Records the authType of the last OAuth result sent to a listener.
	 */
	protected String act = "";
	protected String uid = "";
	protected String local_img_filename = "share_temp.jpg";
	/**
	 * Bound to the main looper so that posted finish tasks run on the UI thread, whatever thread
	 * posts them.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	DialogEdit dialogEdit = null;
	UserEditDialog userEditDialog;

	IxrilixAdapterShareListener ixrilixAdapterShareListener;
	IxrilixAdapterOauthListener ixrilixAdapterOauthListener;
	protected HashMap userShareMap;

	public IxrilixBaseAdapter(Activity activity, HashMap snsInfoMap) {
		try {
			// HashMap.clone copies the entries but not the values they point to; if cloning fails,
			// the adapter keeps the caller's own map instead.
			this.snsInfoMap = (HashMap) snsInfoMap.clone();
		} catch (Exception e) {
			this.snsInfoMap = snsInfoMap;
		}
		this.acticity = activity;
	}

	/**
	 * Compares the current thread's id with the main looper's thread id; the finish methods use it
	 * to choose between calling directly and posting to handler.
	 */
	private boolean isUIThread() {
		return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
	}

	/**
	 * 检查分享文字
	 */
	public void checkSnsText() {
		// Replaces a missing or empty "text" with "", so callers that concatenate or assign it
		// never see null.
		if (TextUtils.isEmpty((String) snsInfoMap.get("text"))) {
			snsInfoMap.put("text", "");
		}

		if (TextUtils.isEmpty((String) snsInfoMap.get("userextra"))) {
			snsInfoMap.put("userextra", "");
		}
	}

	/**
	 * No-op hook taking the edit dialog; subclasses may override it.
	 */
	protected void getShowFriendData(DialogEdit dialogEdit) {
	}

	/**
	 * 保存图片
	 * 
	 * @param bmp
	 */
	public void savePicToLocal(Bitmap bmp, String fileName) {
		try {
			// Writes under LocalImgPath; an IOException is only printed, so callers get no sign
			// that the save failed.
			ImageUtil.saveBitmap(bmp, LocalImgPath, fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 触发授权回调(先授权)
	 * 
	 * @param isSuccess
	 * @param authType
	 * @param snsType
	 * @param errCode
	 * @param snsCnName
	 * @param errInfo
	 */
	public void sendOAuthAndShareFinish(boolean isSuccess, String authType, String snsType, int errCode, String snsCnName, String errInfo) {
		// Nothing is sent unless an OAuth listener is set; in that case the share listener is also
		// told the result, using snsCnName and errInfo. Unlike the other finish methods, this runs
		// on the caller's thread.
		if (ixrilixAdapterOauthListener != null) {
			act = authType;
			ixrilixAdapterOauthListener.oAuthFinish(isSuccess, authType, snsType, errCode, errInfo);
			// Clearing the listener makes a second result for the same request reach no one.
			ixrilixAdapterOauthListener = null;

			if (ixrilixAdapterShareListener != null) {
				ixrilixAdapterShareListener.shareFinish(isSuccess, snsCnName, errInfo);
				ixrilixAdapterShareListener = null;
			}
		}
	}

	protected void sendOAuthFinish(final boolean isSuccess, final String authType, final String snsType, final int errCode, final String errInfo) {
		// On the UI thread the listener is called at once; otherwise the same steps are posted to
		// handler, and the listener is checked again when the task runs, because it may be cleared
		// in between.
		if (isUIThread()) {
			if (ixrilixAdapterOauthListener != null) {
				act = authType;
				ixrilixAdapterOauthListener.oAuthFinish(isSuccess, authType, snsType, errCode, errInfo);

				ixrilixAdapterOauthListener = null;
			}
		} else {
			handler.post(new Runnable() {
				public void run() {
					if (ixrilixAdapterOauthListener != null) {
						act = authType;
						ixrilixAdapterOauthListener.oAuthFinish(isSuccess, authType, snsType, errCode, errInfo);

						ixrilixAdapterOauthListener = null;
					}
				}
			});
		}
	}

	/**
	 * Calls oAuthStart, without clearing the listener, so the later finish call still reaches it.
	 */
	protected void sendOAuthStart() {
		if (ixrilixAdapterOauthListener != null) {
			ixrilixAdapterOauthListener.oAuthStart();
		}
	}

	public void sendShareFinish(boolean isSuccess, String snsCnName, String errInfo) {
		if (isUIThread()) {
			// snsCnName must not be null, since equals is called on it. Only an empty name resets
			// the WXIxriLix adapter and type; adapter failure reports pass a type such as "1",
			// which skips this reset.
			if (snsCnName.equals("")) {
				WXIxriLix.setAdapter(null);
				WXIxriLix.setCurrentType(-1);
			}

			if (ixrilixAdapterShareListener != null) {
				ixrilixAdapterShareListener.shareFinish(isSuccess, snsCnName, errInfo);
				// The listener is cleared after one call, but the toast below still shows on every
				// call.
				ixrilixAdapterShareListener = null;
			}
			ShareToast.show(isSuccess ? "分享成功" : "分享失败", acticity, Toast.LENGTH_SHORT, false);
		} else {
			// ShareFinishTask repeats these same steps on the main thread.
			handler.post(new ShareFinishTask(this, snsCnName, isSuccess, errInfo));
		}
	}

	public void setIxrilixAdapterOauthListener(IxrilixAdapterOauthListener ixrilixAdapterOauthListener) {
		this.ixrilixAdapterOauthListener = ixrilixAdapterOauthListener;
	}

	public void setIxrilixAdapterShareListener(IxrilixAdapterShareListener ixrilixAdapterShareListener) {
		this.ixrilixAdapterShareListener = ixrilixAdapterShareListener;
	}

	/**
	 * Base version only logs; subclasses override it to do the actual share.
	 */
	public void share(String userEditStr) {
		ShareLogger.debug("adapter doShare");
	}

	/**
	 * No-op here; WXFriendSdkAdapter overrides it to check the app and choose the share kind.
	 */
	public void startShare() {
	}

	public void showUserEdit(String tittle, String hint, boolean needSelectFriend) {

		// Hides any showing toast before the dialog opens.
		ShareToast.dismiss();

		userEditDialog = new UserEditDialog(acticity);
		userEditDialog.setCallback(new UserEditDialogCallback(this));
		
		// A friend-select listener is made only when needSelectFriend is true; otherwise
		// DialogEdit gets null.
		FriendSelectListener slideIn = null;
		if(needSelectFriend){
			slideIn = new FriendSelectListener(this);
		}
		
		dialogEdit = new DialogEdit(acticity, snsInfoMap, tittle, hint, needSelectFriend, slideIn);
		// The layout has to be built before the edit listener is attached and before the root view
		// is shown in userEditDialog.
		RelativeLayout activityRootView = dialogEdit.createLayout();
		
		dialogEdit.setOnEditListener(new DialogEditListener(this, tittle));
		
		userEditDialog.showContent(activityRootView);
	}
}
