/*
 * Lets the user write a fan-circle post: a title field capped at 32 characters and a body field
 * with an emoticon panel, sent through DeliverCommentsModel. The star and post ids come in as
 * intent extras. The send button builds a PostInfo from both fields plus the avatar and nickname
 * in AccountPrefs. The model reports back through onRepliesResult, which closes the loading
 * dialog, clears the send lock and, on success, finishes with the new post as the result. The
 * activity also acts as the title's text watcher and as the back button's click handler.
 */
package com.tencent.fifteen.murphy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonEditText;
import com.tencent.fifteen.emotion.EmoticonInputLayout;
import com.tencent.fifteen.emotion.EmoticonInputPopup;
import com.tencent.fifteen.emotion.EmoticonRelativeLayout;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.CircleUserInfo;
import com.tencent.fifteen.murphy.model.DeliverCommentsModel;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.stat.MtaReporter;

public class CircleWriteMsgActivity extends ImageFetcherActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener,DeliverCommentsModel.DeliverCallback {

    private static final String TAG = CircleWriteMsgActivity.class.getSimpleName();
    // 父标题组件
    private Button backButton;
    private TextView submitButton;
    private TextView titleText;
    private Context context;

    private DeliverCommentsModel postModel;

    /**
     * Never changed in this class, so the counter tip starts at 0.
     */
    private int titleLength = 0;
    /**
     * Total title length after the latest edit; afterTextChanged reads it to decide whether to
     * trim past 32.
     */
    private int currentLength = 0;
    private TextView lengthTipText;
    private TextView exceedTip;

    private EmoticonEditText titleEdit;

    private EmoticonEditText feedbackEdit;



    // 明星和帖子id
    private String starId;
    private String postId;
    /**
     * Cursor end captured in afterTextChanged; it marks the end of the text that gets trimmed.
     */
    private int selectionEnd = 0;
    // 输入显示框的根组件
    private EmoticonRelativeLayout emoticonRoot;
    private EmoticonInputPopup emoticonManager;
    private LinearLayout inputContainer;


    private AlertDialog loadingDialog;

    /**
     * Kept as a field so onRepliesResult can reset its sending flag.
     */
    private SendClickListener sendClickListener;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.fancircle_write_msg_layout);
        context = this;
        // The model registers this activity before any send can happen, so onRepliesResult
        // receives every outcome.
        postModel = new DeliverCommentsModel(context);
        postModel.addListener(this);
        // 处理传入的参数
        readIntentExtras();
        // initViews first sets submitButton's listener to this activity, and bindSendListener then
        // replaces it with SendClickListener, so send taps never reach onClick.
        initViews();
        bindSendListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog still showing when the user comes back to this screen.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Either id is null if its extra is missing; both go into the PostInfo unchecked.
        starId = intent.getStringExtra("fancircle_starid");
        postId = intent.getStringExtra("fancircle_postid");
    }

    private void initViews() {
        // The keyboard stays hidden on entry; both fields also clear their focus below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 父布局
        backButton = (Button) findViewById(R.id.titlebar_return);
        backButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.doOperate);
        submitButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.titlebar_name);
        titleText.setText(getResources().getString(R.string.write_title));
        emoticonRoot = (EmoticonRelativeLayout) findViewById(R.id.root_layout);
        inputContainer = (LinearLayout) findViewById(R.id.inputContainer);
        // 标题输入框
        lengthTipText = (TextView) findViewById(R.id.title_exe_tips);
        lengthTipText.setText(String.format(context.getResources().getString(R.string.fancircle_write_title_length_changed), titleLength));
        titleEdit = (EmoticonEditText) findViewById(R.id.write_title);
        titleEdit.clearFocus();
        // Only the title field gets this watcher.
        titleEdit.addTextChangedListener(this);
        // 跟帖评论
        feedbackEdit = (EmoticonEditText) findViewById(R.id.editText_feedback);
        feedbackEdit.setHint(context.getResources().getString(R.string.fancircle_write_comments_hint));
        feedbackEdit.clearFocus();
        exceedTip = (TextView) findViewById(R.id.exceed_tip);

        emoticonManager = new EmoticonInputLayout(context);

        emoticonManager.setAnchorView(inputContainer);
        // The emoticon popup is bound to the body field and its exceedTip view and anchors to
        // inputContainer; the root layout is given the same popup.
        emoticonManager.bindInputView(feedbackEdit, exceedTip, 900);
        emoticonRoot.setEmoticonInputPopupView((EmoticonInputLayout) emoticonManager);
    }

    private void bindSendListener() {
        sendClickListener = new SendClickListener(context, feedbackEdit);
        submitButton.setOnClickListener(sendClickListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_return:
                onBackPressed();
                // The cancel event is reported even when the back press only closes the emoticon
                // popup.
                MtaReporter.reportEvent("bo_fs_publish_cancel");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the emoticon popup is open, back only closes it; a second press leaves with
        // RESULT_CANCELED.
        if (emoticonManager.isShowing()) {
            emoticonManager.dismiss();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public class SendClickListener implements View.OnClickListener {
        private Context context;
        private EditText contentEdit;
        /**
         * Blocks double sends: set when a request starts and cleared only in onRepliesResult, so
         * taps in between return at once.
         */
        private boolean sending = false;

        public SendClickListener(Context context, EditText contentEdit) {
            this.context = context;
            this.contentEdit = contentEdit;
        }

        @Override
        public void onClick(View v) {
            if (sending) {
                return;
            }
            MtaReporter.reportEvent("bo_fs_publish_send");
            // With no network, the tap does nothing: no message and no dialog.
            if (NetworkStatus.isNetworkAvailable(context)) {
                PostInfo postInfo = new PostInfo();
                postInfo.setId(starId);
                postInfo.setRootId(postId);
                // The title text goes into the content field and the body text into the videoUrl
                // field; the checks below read both back from PostInfo.
                postInfo.setContent(titleEdit.getText().toString());
                postInfo.setVideoUrl(contentEdit.getText().toString());

                CircleUserInfo user = new CircleUserInfo();
                user.setAvatar(AccountPrefs.getWeixinUserHeadUrl());
                user.setNickname(AccountPrefs.getWeixinUserNickname());
                postInfo.setAuthor(user);
                // A title that is empty or only whitespace, such as "   ", is rejected with a
                // toast before the body is checked.
                if(TextUtils.isEmpty(postInfo.getContent())||postInfo.getContent().trim().isEmpty()){
                    Toast.makeText(context,context.getResources().getString(R.string.fancircle_deliver_title_tips),Toast.LENGTH_SHORT).show();
                } else if (TextViewUtils.validateInput(context, postInfo.getVideoUrl(), null, 5000)) {
                    sending = true;
                    showLoadingDialog();
                    postModel.loadEarlier(postInfo);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editText = titleEdit.getText();
        currentLength = before + count;
        try {
            // Moves the cursor to the end after every edit; any exception from setSelection is
            // ignored.
            titleEdit.setSelection(editText.toString().length());
        } catch (Exception e) {

        }
        // Replaces the value set above with the field's full length, so from here on currentLength
        // is the total title length.
        currentLength = titleEdit.length();
        // The tip only updates up to 32; longer text is cut in afterTextChanged, and that cut
        // calls this method again with the shorter length.
        if (currentLength <= 32) {
            lengthTipText.setText(String.format(context.getResources().getString(R.string.fancircle_write_title_length_changed), currentLength));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: typing up to 35 characters leaves the cursor at 35, so delete(32, 35) removes
        // the last three characters and a toast explains the limit.
        if (currentLength > 32) {
            selectionEnd = titleEdit.getSelectionEnd();
            int tempSelection = 32;
            s.delete(tempSelection, selectionEnd);
            DeviceInfoUtils.showToast(context, context.getString(R.string.fancircle_write_title_length_tips));
        }
    }

    public void showLoadingDialog() {
        // A new dialog is built for each send, and its content layout is set on the window after
        // show().
        loadingDialog = new AlertDialog.Builder(CircleWriteMsgActivity.this).create();
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.fancircle_loading_layout);
    }


    public void dismissLoadingDialog() {
        // Skipped while the activity is finishing; the field is set to null so that repeated calls
        // do nothing.
        if (!isFinishing()) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        }
    }

    @Override
    public void onRepliesResult(int errorCode, PostInfo info) {
        dismissLoadingDialog();
        // Reset before the code is checked, so every outcome unlocks the send button.
        sendClickListener.sending = false;
        // On 0 a success toast shows and the returned PostInfo goes back under "circle_postinfo"
        // with RESULT_OK.
        if (errorCode == 0) {
            DeviceInfoUtils.showToast(CircleWriteMsgActivity.this, getResources().getString(R.string.fancircle_post_theme_success));
            Intent resultIntent = new Intent();
            resultIntent.putExtra("circle_postinfo", info);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (errorCode != 30) {
            DeviceInfoUtils.showToast(CircleWriteMsgActivity.this, getResources().getString(R.string.fancircle_post_theme_failed));
            finish();
        }
    }
}
