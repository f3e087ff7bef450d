/*
 * Collects feedback text and submits it through FeedbackModel. Listeners keep content and the
 * character count up to date. handleBackPress creates the model on first use and submits content.
 * onSubmitResult closes the screen with a thank-you tip on error 0 and shows an error tip
 * otherwise. After a successful login it submits and unregisters from LoginActivity; a login error
 * only unregisters.
 */
package com.tencent.fifteen.murphy.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.murphy.model.FeedbackModel;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.view.TipsManager;
import com.tencent.fifteen.publicLib.view.TitleBar;

@SuppressLint({ "InflateParams", "DefaultLocale" })
public class FeedbackActivity extends CommonActivity implements LoginActivity.LoginStateListener, FeedbackModel.FeedbackCallback {

	private TitleBar titleBar;
	EditText inputEdit = null;
	private TextView charCountText;

	String content = "";
	
	private FeedbackModel feedbackModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		initViews();
		bindListeners();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.suggest_title_bar);
		titleBar.setTitleText(R.string.feedback);

		inputEdit = (EditText) findViewById(R.id.input);
		inputEdit.setHint(getResources().getString(R.string.setting_sugg_hint));

		charCountText = (TextView) findViewById(R.id.characterLimited);
		// The counter starts at 200 remaining characters before any text is typed.
		updateCharLimit(200);
	}

	private void bindListeners() {
		titleBar.setBackClickListener(new FeedbackInputListener(this));
		findViewById(R.id.tv_btn_send).setOnClickListener(new FeedbackSendListener(this));
		inputEdit.addTextChangedListener(new FeedbackTextWatcher(this));
	}
	

	/**
	 * 提交反馈内容
	 */
	void handleBackPress() {
		// The model is created on first submit and reused for later ones, including a resubmit
		// after login.
		if (feedbackModel == null) {
			feedbackModel = new FeedbackModel(this, this);
		}
		
		// Submits whatever content holds at this moment, which is "" if the watcher has not
		// updated it.
		feedbackModel.submitFeedback(content);
		
	}
	
	void closeActivity(){
		finish();
	}
	
	final void updateCharLimit(int count){
		// Formats the remaining count into the hint text, for example 200 gives "还可以输入200字符".
		charCountText.setText(String.format("还可以输入%d字符", count));
	}

	@Override
	public void onSubmitResult(int error) {
		if(error == 0){
			TipsManager.getInstance().showSuccess("感谢您的反馈!");
			closeActivity();
		}else{
			TipsManager.getInstance().showError("");
		}
	}

	@Override
	public void onLoginSuccess(LoginType type) {
		handleBackPress();
		// The listener removes itself after one login so a later login does not submit again.
		LoginActivity.removeListener(this);
	}

	@Override
	public void onLoginError(LoginType type) {
		LoginActivity.removeListener(this);
	}

	@Override
	public void onLogout() {
	}
}
