/*
 * The adapter delivers oAuthFinish on the main thread, once until the listener is set again.
 */
package com.ixrilix.android.share.listener;

/**
 * Implemented by the library's caller to hear how authorisation went.
 */
public interface IxrilixAdapterOauthListener {
	void oAuthStart();

	void oAuthFinish(boolean isSuccess, String authType, String snsType, int errCode, String errInfo);
}
