/*
 * Click listener for the friend button, passing the adapter's current DialogEdit to
 * getShowFriendData, so that field must be set while the dialog shows.
 */
package com.ixrilix.android.share.adapter;

import android.view.View;

/**
 * The edit dialog's friend button: the adapter shows whom the share can go to.
 */
public class FriendSelectListener implements View.OnClickListener {
	private final IxrilixBaseAdapter adapter;

	FriendSelectListener(IxrilixBaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.getShowFriendData(adapter.dialogEdit);
	}
}
