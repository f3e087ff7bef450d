/*
 * Defines the shared contract for the dialog and in-layout variants of the emoticon input:
 * showing, dismissing, binding an edit text and send button, and exposing the inner views.
 * Subclasses receive send events as the input view's listener. Both shown subclasses fire
 * dismissCallback when they close. Only the layout variant reads anchorView, which is set through
 * setAnchorView.
 */
package com.tencent.fifteen.emotion;

import android.view.View;
import android.widget.TextView;

public abstract class EmoticonInputPopup implements EmoticonInputView.EmoticonInputListener {

	protected View anchorView; // 输入面板要添加到的父view

	protected DismissCallback dismissCallback; // 当窗口dismiss是会回调

	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}

	/**
	 * 显示输入面板
	 */
	public abstract void show();

	/**
	 * 绑定输入对象，完成表情框显示设置等工作
	 * 
	 * @param editText
	 *            编辑框
	 * @param sendButton
	 *            发送按钮
	 * @param maxLengthHint
	 *            文字长度限制
	 */
	public abstract void bindInputView(EmoticonEditText editText, TextView sendButton, int maxLengthHint);

	/**
	 * 正常隐藏输入框
	 */
	public abstract void dismiss();

	/**
	 * 输入框是否正在显示
	 */
	public abstract boolean isShowing();

	/**
	 * 获取内置EmoticonEditText
	 * 
	 * @return EmoticonEditText
	 */
	public abstract EmoticonEditText getEmoticonEditText();

	/**
	 * 获取输入面板View
	 */
	public abstract EmoticonInputView getInputView();

	/**
	 * Dismiss的时候的回调接口
	 */
	public interface DismissCallback {
		/**
		 * 在输入法Dismiss的时候将被回调
		 */
		public void onDismissed();
	}
}
