/*
 * Runnable posted by IxrilixBaseAdapter.sendShareFinish when a share ends off the UI thread; it
 * repeats the same steps on the main looper. It copies the result values when built and reads the
 * adapter's share listener only when it runs.
 */
package com.ixrilix.android.share.adapter;

import android.widget.Toast;

import com.ixrilix.android.share.ui.ShareToast;
import com.ixrilix.android.share.util.WXIxriLix;

class ShareFinishTask implements Runnable {

	private final boolean isSuccess;
	private final String errInfo;
	private final String snsCnName;
	final IxrilixBaseAdapter adapter;

	ShareFinishTask(IxrilixBaseAdapter adapter, String snsCnName, boolean isSuccess, String errInfo) {
		this.adapter = adapter;
		this.snsCnName = snsCnName;
		this.isSuccess = isSuccess;
		this.errInfo = errInfo;
	}

	@Override
	public void run() {
		// An empty snsCnName resets the WXIxriLix adapter and type, the same as the direct path in
		// sendShareFinish.
		if (snsCnName.equals("")) {
			WXIxriLix.setAdapter(null);
			WXIxriLix.setCurrentType(-1);
		}

		if (adapter.ixrilixAdapterShareListener != null) {
			adapter.ixrilixAdapterShareListener.shareFinish(isSuccess, snsCnName, errInfo);
			// Cleared after use, so the next report for this adapter does not reach this listener.
			adapter.ixrilixAdapterShareListener = null;
		}
		ShareToast.show(isSuccess ? "分享成功" : "分享失败", adapter.acticity, Toast.LENGTH_SHORT, false);
	}
}
