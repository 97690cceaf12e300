/*
 * Builds the edit dialog's view tree in code and routes its clicks: createLayout stacks the title,
 * an EditText prefilled from the map's "text" and a button row. Send and cancel both come to
 * onClick here, while the friend button goes straight to the given FriendSelectListener.
 * setOnEditListener must be called before any click, since onClick forwards to that listener
 * without a check.
 */
package com.ixrilix.android.share.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilix.android.share.adapter.DialogEditListener;
import com.ixrilix.android.share.adapter.FriendSelectListener;

import java.util.HashMap;

/**
 * The edit layout: title, the share text to edit, send and cancel, and a friend button when asked
 * for.
 */
public class DialogEdit implements View.OnClickListener {
	private final Activity activity;
	private final HashMap snsInfoMap;
	private final String tittle;
	private final String hint;
	private final boolean needSelectFriend;
	private final FriendSelectListener friendSelectListener;
	/**
	 * Starts null and is set only through setOnEditListener.
	 */
	private DialogEditListener editListener = null;
	private EditText editText;
	/**
	 * Kept so onClick can tell send from cancel by identity; only createLayout sets it, so clicks
	 * before createLayout cannot come from these buttons.
	 */
	private Button sendButton;

	public DialogEdit(Activity activity, HashMap snsInfoMap, String tittle, String hint, boolean needSelectFriend, FriendSelectListener friendSelectListener) {
		this.activity = activity;
		this.snsInfoMap = snsInfoMap;
		this.tittle = tittle;
		this.hint = hint;
		this.needSelectFriend = needSelectFriend;
		this.friendSelectListener = friendSelectListener;
	}

	public RelativeLayout createLayout() {
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText(tittle);
		column.addView(title);
		editText = new EditText(activity);
		// A map with no "text" gives null, which TextView shows as empty text, so the hint appears
		// instead.
		editText.setText((String) snsInfoMap.get("text"));
		editText.setHint(hint);
		column.addView(editText);
		LinearLayout buttons = new LinearLayout(activity);
		// Only the send button's reference is kept; any other click that reaches onClick is taken
		// as cancel.
		sendButton = addButton(buttons, "发送", this);
		addButton(buttons, "取消", this);
		// The friend button has its own listener, so its clicks never reach onClick and are never
		// counted as cancel.
		if(needSelectFriend) {
			addButton(buttons, "@好友", friendSelectListener);
		}
		column.addView(buttons);
		RelativeLayout layout = new RelativeLayout(activity);
		layout.addView(column);
		return layout;
	}

	private Button addButton(LinearLayout buttons, String text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(listener);
		buttons.addView(button);
		return button;
	}

	public void setOnEditListener(DialogEditListener editListener) {
		this.editListener = editListener;
	}

	/**
	 * The text is read at click time, so edits the user made are what gets shared; the test edits
	 * and then sends, and sees the edited string.
	 */
	public void onClick(View v) {
		if(v == sendButton) {
			editListener.onSend(editText.getText().toString());
		} else {
			editListener.onCancel();
		}
	}
}
