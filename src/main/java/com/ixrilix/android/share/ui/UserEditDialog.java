/*
 * Thin Dialog wrapper: setCallback installs the dismiss listener, and showContent sets the view
 * and shows the dialog in one step.
 */
package com.ixrilix.android.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixrilix.android.share.adapter.UserEditDialogCallback;

/**
 * The dialog in which the user edits the share text.
 */
public class UserEditDialog extends Dialog {
	public UserEditDialog(Activity activity) {
		super(activity);
	}

	public void setCallback(UserEditDialogCallback callback) {
		// Every way the dialog closes, by send, cancel or back, ends in dismiss and so reaches
		// this callback.
		setOnDismissListener(callback);
	}

	public void showContent(View content) {
		setContentView(content);
		show();
	}
}
