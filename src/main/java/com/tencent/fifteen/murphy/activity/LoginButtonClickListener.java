/*
 * Closes the login activity when its button is clicked, leaving all teardown to closeActivity.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginButtonClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.closeActivity();
    }
}
