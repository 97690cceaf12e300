/*
 * Dismiss listener that nulls both of the adapter's dialog references, so onCancel's null check
 * then skips dismissing and the adapter no longer holds the closed dialog.
 */
package com.ixrilix.android.share.adapter;

import android.content.DialogInterface;

/**
 * Lets the adapter drop its edit dialog once the dialog closes.
 */
public class UserEditDialogCallback implements DialogInterface.OnDismissListener {
	private final IxrilixBaseAdapter adapter;

	UserEditDialogCallback(IxrilixBaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void onDismiss(DialogInterface dialog) {
		adapter.userEditDialog = null;
		adapter.dialogEdit = null;
	}
}
