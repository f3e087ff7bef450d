/*
 * Builds its row and panels in init and routes clicks on its toggle, send button and edit text
 * through onClick. The toggle calls resetPanel to swap between keyboard and panels, a tap on the
 * edit text while the panels show brings the keyboard back, and send hands the text to the
 * listener. Picked emoticons go into the edit text at its selection, and the text watcher enables
 * send by text length. emoticonShown tracks which mode the toggle offers, while the pending flags
 * record which lazy panel change is awaited; the helper runnables receive this view.
 */
package com.tencent.fifteen.emotion;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Comment input: a row with the emoticon/keyboard toggle, the edit text and the send button, and
 * below it the emoticon picker (inputPanel) and the picture panel (toolPanel), shown in place of
 * the soft keyboard. With lazy show the panels change a moment after the keyboard does.
 */
public class EmoticonInputView extends LinearLayout implements EmoticonPicker.OnEmoticonPickedListener,
		View.OnClickListener, TextWatcher {
	/**
	 * How long the lazy panel change waits after the keyboard switch.
	 */
	private static final int LAZY_DELAY_MS = 200;

	public interface EmoticonInputListener {
		/**
		 * @return true when the input may close
		 */
		boolean onMessageSend(View v, String textContent);
	}

	/**
	 * After a lazy toggle exactly one of these is true; a non-lazy toggle clears both.
	 */
	boolean hidePending = false;
	boolean showPending = false;
	EmoticonPicker inputPanel;
	UploadImagePanel toolPanel;
	EmoticonEditText editText;
	InputMethodManager inputMethodManager;

	private TextView toggleButton;
	private TextView sendButton;
	private EmoticonInputListener sendListener;
	private boolean lazyShow = false;
	private boolean emoticonShown = false;
	/**
	 * With no limit set, the built-in send button is never disabled for length until bindInputView
	 * sets one.
	 */
	private int maxLength = Integer.MAX_VALUE;

	public EmoticonInputView(Context context) {
		super(context);
		init(context);
	}

	public EmoticonInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		LinearLayout inputRow = new LinearLayout(context);
		inputRow.setOrientation(HORIZONTAL);
		toggleButton = new TextView(context);
		toggleButton.setOnClickListener(this);
		editText = new EmoticonEditText(context);
		editText.setOnClickListener(this);
		sendButton = new TextView(context);
		sendButton.setText("发送");
		sendButton.setOnClickListener(this);
		// 10 dp in pixels, truncated; for example, a density of 2.0 gives 20 and 1.5 gives 15.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		toggleButton.setPadding(padding, padding, padding, padding);
		sendButton.setPadding(padding, padding, padding, padding);
		inputRow.addView(toggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Zero width with weight 1 lets the edit text take all the width left between the two
		// buttons.
		inputRow.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		inputRow.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		inputPanel = new EmoticonPicker(context);
		inputPanel.setOnEmoticonPickedListener(this);
		addView(inputPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		toolPanel = new UploadImagePanel(context);
		toolPanel.hide();
		addView(toolPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		editText.addTextChangedListener(this);
		// Starts in keyboard mode, so the toggle first offers the emoticon panels.
		setEmoticonToggleButton(false);
	}

	public void setLazyShowEnable(boolean enable) {
		lazyShow = enable;
	}

	public void setOnEmoticonMessageSendListener(EmoticonInputListener listener) {
		sendListener = listener;
	}

	/**
	 * Shows the panels (showPanel) or the keyboard.
	 */
	public void resetPanel(boolean showPanel) {
		if (showPanel) {
			// The keyboard is hidden before the panels open, so both never show at once.
			hideKeyboard();
			setEmoticonToggleButton(true);
			togglePanels(true);
		} else {
			setEmoticonToggleButton(false);
			togglePanels(false);
			// Posted so the focus request runs after the current event has been handled.
			post(new RequestInputFocusRunnable(this));
		}
	}

	/**
	 * true while the panels are shown: the button then offers the keyboard.
	 */
	public void setEmoticonToggleButton(boolean panelShown) {
		emoticonShown = panelShown;
		toggleButton.setText(panelShown ? "键盘" : "表情");
	}

	private void togglePanels(boolean show) {
		if (!lazyShow) {
			// Without lazy show the panels change at once and no delayed change is awaited.
			hidePending = showPending = false;
			if (show) {
				toolPanel.show();
				inputPanel.show();
			} else {
				inputPanel.hide();
				toolPanel.hide();
			}
		} else if (show) {
			hidePending = false;
			showPending = true;
			// The delayed runnable is posted to this view, so the panel change happens
			// LAZY_DELAY_MS later on the UI thread.
			postDelayed(new ShowInputRunnable(this), LAZY_DELAY_MS);
		} else {
			showPending = false;
			hidePending = true;
			postDelayed(new HideInputRunnable(this), LAZY_DELAY_MS);
		}
	}

	public UploadImagePanel getUploadImagePanel() {
		return toolPanel;
	}

	public void hidePanels() {
		showPending = false;
		// Runs the hide at once, while hideInputPanel posts it; both first clear showPending.
		new HideInputPanelRunnable(this).run();
		setEmoticonToggleButton(false);
		hideKeyboard();
	}

	public void hideInputPanel() {
		showPending = false;
		post(new HideInputPanelRunnable(this));
	}

	public void clearInput() {
		editText.setText("");
	}

	public EmoticonEditText getEmoticonEditText() {
		return editText;
	}

	/**
	 * Uses an outside edit text and send button instead of the built-in ones (the toggle stays);
	 * the send button is enabled while the text is at most maxLength long.
	 */
	public void bindInputView(EmoticonEditText outsideEditText, TextView outsideSendButton, int maxLength) {
		// The built-in edit text and send button are hidden; the toggle stays. Only the outside
		// send button is given this view as its click listener.
		editText.setVisibility(GONE);
		sendButton.setVisibility(GONE);
		editText = outsideEditText;
		sendButton = outsideSendButton;
		this.maxLength = maxLength;
		sendButton.setOnClickListener(this);
		editText.addTextChangedListener(this);
	}

	private void hideKeyboard() {
		// Uses the current edit text's window token, so after bindInputView it closes the keyboard
		// of the outside field.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void onEmoticonPicked(EmoticonTextParser.Emoticon emoticon, boolean fromDeleteBtn) {
		if (fromDeleteBtn) {
			// The delete button sends a DEL key press, so the edit text removes text exactly as it
			// would for the hardware key.
			editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			return;
		}
		CharSequence picture = EmoticonTextParser.replaceEmoticons(getContext(), editText, emoticon.text, -1, -1);
		Editable text = editText.getText();
		// min and max order a selection dragged backwards, and max(0, ...) maps a missing cursor
		// (-1) to 0; for example, a selection of 5..2 is replaced as 2..5.
		int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
		int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
		text.replace(start, end, picture);
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			if (sendListener != null) {
				// The listener's return value is ignored here, so the input does not close by
				// itself.
				sendListener.onMessageSend(v, editText.getText().toString());
			}
		} else if (v == toggleButton) {
			// Switches to whichever mode is not showing now.
			resetPanel(!emoticonShown);
		} else if (v == editText && emoticonShown) {
			resetPanel(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Send stays enabled up to and including maxLength; with a limit of 140, the 141st
		// character disables it.
		sendButton.setEnabled(s.length() <= maxLength);
	}
}
