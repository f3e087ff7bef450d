/*
 * Shows the emoticon input view by adding it as a child of the anchor view rather than using a
 * separate window. show() attaches the view once, turns its toggle button off and makes it
 * visible. dismiss() hides the panels, sets the view GONE and fires the dismiss callback.
 * Visibility is tracked in a local flag, and each send closes the layout unless the external
 * listener returns false.
 */
package com.tencent.fifteen.emotion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 将输入面板直接添加到锚点布局中显示
 */
public class EmoticonInputLayout extends EmoticonInputPopup {
	private EmoticonInputView inputView;
	private EmoticonInputView.EmoticonInputListener sendListener;

	private boolean visible;

	public EmoticonInputLayout(Context context) {
		this(context, null);
	}

	public EmoticonInputLayout(Context context, EmoticonInputView.EmoticonInputListener sendListener) {
		this.inputView = new EmoticonInputView(context);
		this.inputView.setLazyShowEnable(true);
		this.inputView.setOnEmoticonMessageSendListener(this);
		this.sendListener = sendListener;
		this.visible = false;
	}

	@Override
	public void show() {
		// If the anchor is null or not a ViewGroup, the view is only made visible and is not
		// attached anywhere.
		if (anchorView instanceof ViewGroup) {
			ViewGroup anchorViewGroup = (ViewGroup) anchorView;
			boolean isInLayout = false;
			// Scanning the children keeps repeated show calls from adding the same view twice,
			// which addView rejects for a child that already has a parent.
			for (int i = 0; i < anchorViewGroup.getChildCount(); i++) {
				if (anchorViewGroup.getChildAt(i) == this.inputView) {
					isInLayout = true;
					break;
				}
			}
			if (!isInLayout) { // 不在layout中
				anchorViewGroup.addView(this.inputView);
			}
		}
		this.inputView.setEmoticonToggleButton(false);
		this.inputView.setVisibility(View.VISIBLE);
		this.visible = true;
	}

	@Override
	public void dismiss() {
		this.inputView.hidePanels();
		this.inputView.setVisibility(View.GONE);
		// 通知dismiss
		if (dismissCallback != null) {
			dismissCallback.onDismissed();
		}
		this.visible = false;
	}

	@Override
	public boolean isShowing() {
		return visible;
	}

	@Override
	public void bindInputView(EmoticonEditText editText, TextView sendButton, int maxLengthHint) {
		// The edit text is bound to this popup first, and then the input view takes over the edit
		// text, the send button and the length hint.
		editText.bindInputPopup(this);
		this.inputView.bindInputView(editText, sendButton, maxLengthHint);
	}

	@Override
	public EmoticonEditText getEmoticonEditText() {
		return this.inputView.getEmoticonEditText();
	}

	@Override
	public EmoticonInputView getInputView() {
		return this.inputView;
	}

	@Override
	public boolean onMessageSend(View v, String textContent) {
		boolean needDismiss = true;
		if (null != this.sendListener) {
			needDismiss = this.sendListener.onMessageSend(v, textContent);
		}
		if (needDismiss) {
			this.dismiss();
		}
		return needDismiss;
	}
}
