/*
 * Plain static state with no synchronization; each setter overwrites, so only the latest adapter
 * and type are held.
 */
package com.ixrilix.android.share.util;

import com.ixrilix.android.share.adapter.IxrilixBaseAdapter;

/**
 * The WeChat share in progress: the last adapter built and its settings.
 */
public class WXIxriLix {
	public static String appKey = null;
	public static int snsType = 0;
	public static boolean hasThumbnail = false;
	public static IxrilixBaseAdapter adapter = null;
	/**
	 * -1 is the value before any setCurrentType call.
	 */
	public static int currentType = -1;

	public static void setAdapter(IxrilixBaseAdapter adapter) {
		WXIxriLix.adapter = adapter;
	}

	public static void setCurrentType(int currentType) {
		WXIxriLix.currentType = currentType;
	}
}
