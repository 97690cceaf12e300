/*
 * Heard on the main thread, at most once until the listener is set again.
 */
package com.ixrilix.android.share.listener;

/**
 * Implemented by the library's caller to hear how a share went.
 */
public interface IxrilixAdapterShareListener {
	void shareFinish(boolean isSuccess, String snsCnName, String errInfo);
}
