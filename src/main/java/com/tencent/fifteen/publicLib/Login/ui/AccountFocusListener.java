/*
 * Shows the account field's clear button only while that field has focus and holds text, and hides
 * it otherwise, writing directly to the activity's package-private views.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import android.view.View;

class AccountFocusListener implements View.OnFocusChangeListener {
    final QQLoginActivity activity;

    AccountFocusListener(QQLoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onFocusChange(View uv, boolean gainedFocus) {
        int size = this.activity.qqNumberInput.getEditableText().length();
        // Losing focus, or gaining it on an empty field, sets INVISIBLE, which keeps the button's
        // layout space.
        if (gainedFocus && size > 0) {
            this.activity.userInfoClearButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.userInfoClearButton.setVisibility(View.INVISIBLE);
        }
    }
}
