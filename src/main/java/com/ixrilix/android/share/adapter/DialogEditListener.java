/*
 * Handles the edit dialog's two outcomes: onSend logs the text under the dialog title as the log
 * tag, hands it to the adapter's share, then closes the dialog through onCancel.
 */
package com.ixrilix.android.share.adapter;

import com.ixrilix.android.share.util.ShareLogger;

/**
 * The edit dialog's send and cancel: send shares the edited text; both close the dialog.
 */
public class DialogEditListener {
	private final IxrilixBaseAdapter adapter;
	private final String tittle;

	DialogEditListener(IxrilixBaseAdapter adapter, String tittle) {
		this.adapter = adapter;
		this.tittle = tittle;
	}

	public void onSend(String text) {
		ShareLogger.info(tittle, text);
		adapter.share(text);
		onCancel();
	}

	public void onCancel() {
		// The null check lets a close run after the adapter's dialog reference has already been
		// cleared.
		if(adapter.userEditDialog != null) {
			adapter.userEditDialog.dismiss();
		}
	}
}
