/*
 * Clicking the view shows the comment dialog when LoginManager's checkLoginState returns true. A
 * successful QQ login forwards 10001 and shows the dialog; failed or cancelled logins only forward
 * 10001, and success with any other login type does nothing. Event 10302 dismisses the dialog, and
 * text sent from it is forwarded as 30106. The context must be an Activity, since closing the
 * dialog casts it to hide the keyboard.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.ona.player.event.Event;

/**
 * Opens the comment dialog on click once the user is logged in, and forwards sent comments.
 */
public class LoginViewController extends PlayerEventHandler implements View.OnClickListener, CommentDialog.CommentDialogListener, LoginListener {

    private Context context;
    private View view;
    /**
     * Created with this controller as its listener, so onSend and onCancel return here.
     */
    private final CommentDialog loginHelper;

    public LoginViewController(Context context, View view) {
        this.context = context;
        this.view = view;
        this.view.setOnClickListener(this);
        this.loginHelper = new CommentDialog(context, this);
    }

    private void startLoginIfNeeded() {
        // When checkLoginState returns false, nothing more happens in this method.
        if (LoginManager.getInstance().checkLoginState(context)) {
            loginHelper.show();
        }
    }

    @Override
    public boolean handleEvent(Event event) {
        switch (event.getId()) {
            case 10302:
                loginHelper.dismiss();
                break;
        }
        return false;
    }

    @Override
    public void onSend(String msg) {
        // The sent text travels as the 30106 event's message before the keyboard is hidden.
        forwardEvent(Event.makeEvent(30106, msg));
        DisplayUtils.hideSoftInput((Activity) context);
    }

    @Override
    public void onCancel() {
        DisplayUtils.hideSoftInput((Activity) context);
    }

    @Override
    public void onLoginSuccess(LoginType loginType, boolean loginForChangeAccount) {
        // Logins of other types leave the dialog closed and forward nothing.
        if (loginType == LoginType.LOGIN_TYPE_QQ) {
            forwardEvent(Event.makeEvent(10001));
            loginHelper.show();
        }
    }

    @Override
    public void onLoginFailed(LoginType loginType) {
        forwardEvent(Event.makeEvent(10001));
    }

    @Override
    public void onLoginCancelled(LoginType loginType) {
        forwardEvent(Event.makeEvent(10001));
    }

    @Override
    public void onLogout(LoginType loginType) {

    }

    @Override
    public void onClick(View v) {
        startLoginIfNeeded();
    }
}
