/*
 * Shows the password field's clear button only while that field has focus and holds text, and
 * hides it otherwise. It mirrors AccountFocusListener for the password views.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final QQLoginActivity activity;

    PasswordFocusListener(QQLoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onFocusChange(View uv, boolean gainedFocus) {
        int size = this.activity.passwordInput.getEditableText().length();
        // Gaining focus on an empty password field still leaves the button INVISIBLE.
        if (gainedFocus && size > 0) {
            this.activity.passwordClearButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.passwordClearButton.setVisibility(View.INVISIBLE);
        }
    }
}
