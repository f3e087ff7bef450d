/*
 * Hosts an emoticon input view inside a full-screen Android dialog and acts as that view's send
 * listener. The constructor inflates the layout and makes the window match the parent in both
 * directions. It also hands this popup to the root layout, so a press outside the edit text and
 * the input view dismisses the dialog. show() resets the panels before showing and attaches a
 * dismiss listener that relays to the dismiss callback and hides the panels. Each send passes
 * through the external listener, whose result decides whether the dialog closes.
 */
package com.tencent.fifteen.emotion;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.fifteen.R;

import java.util.ArrayList;

public class EmoticonInputDialog extends EmoticonInputPopup {
	private Context context;
	private Dialog dialog;
	private EmoticonRelativeLayout popupLayout;
	EmoticonInputView inputView;

	private EmoticonInputView.EmoticonInputListener sendListener;

	public EmoticonInputDialog(Context context, EmoticonInputView.EmoticonInputListener sendListener) {
		this.context = context;
		this.dialog = new Dialog(context, R.style.EmoticonInputDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.emoticon_input_dialog,null);
		dialog.setContentView(view);
		this.popupLayout = (EmoticonRelativeLayout) view.findViewById(R.id.root_layout);
		this.inputView = (EmoticonInputView) view.findViewById(R.id.emoticon_input_view);
		this.inputView.setLazyShowEnable(true);

		// This call must come after inputView is assigned, because the layout reads the input view
		// and its edit text from this popup at that moment.
		popupLayout.setEmoticonInputPopupView(this);
		Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(attributes);
		this.inputView.setOnEmoticonMessageSendListener(this);
		this.sendListener = sendListener;
	}

	public void setSendListener(EmoticonInputView.EmoticonInputListener listener) {
		this.sendListener = listener;
	}

	@Override
	public void show() {
		try {
			if (!dialog.isShowing()) {
				this.inputView.resetPanel(false);
				this.inputView.setEmoticonToggleButton(false);
				dialog.show();
				// The listener is set on each show rather than in the constructor. On dismiss it
				// fires the dismiss callback and then hides the panels.
				dialog.setOnDismissListener(new DialogDismissListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList getAddedImageList() {
		return this.inputView.getUploadImagePanel().getAddedImageList();
	}

	@Override
	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean isShowing() {
		return dialog.isShowing();
	}

	@Override
	public void bindInputView(EmoticonEditText editText, TextView sendButton, int maxLengthHint) {
		// Binding an external edit text is not supported by the dialog, so every call throws
		// IllegalStateException.
		throw new IllegalStateException("InputDialog暂时无法较好的实现绑定外部的EmoticonEditText，请使用EmoticonInputPupupView");
	}

	@Override
	public EmoticonEditText getEmoticonEditText() {
		return this.inputView.getEmoticonEditText();
	}

	public void clearInput() {
		this.inputView.clearInput();
	}

	@Override
	public EmoticonInputView getInputView() {
		return this.inputView;
	}

	@Override
	public boolean onMessageSend(View v, String textContent) {
		// With no external listener, every send closes the dialog; otherwise the listener's return
		// value decides.
		boolean needDismiss = true;
		if (null != sendListener) {
			needDismiss = this.sendListener.onMessageSend(v, textContent);
		}
		if (needDismiss) {
			this.dismiss();
		}
		return needDismiss;
	}
}
