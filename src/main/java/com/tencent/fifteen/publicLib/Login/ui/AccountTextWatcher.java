/*
 * Watches the account field. Any edit wipes a password flagged as auto-filled, and each edit
 * recomputes the clear button's visibility with the same focus-and-non-empty rule as
 * AccountFocusListener.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AccountTextWatcher implements TextWatcher {
    final QQLoginActivity activity;

    AccountTextWatcher(QQLoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The flag is cleared before the wipe so that only the first account edit after an
        // autofill blanks the password. The setText call then fires PasswordTextWatcher, which
        // finds the flag already false.
        if (this.activity.passwordAutoFilled) {
            this.activity.passwordAutoFilled = false;
            this.activity.passwordInput.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int size = this.activity.qqNumberInput.getEditableText().length();
        // A field without focus keeps the button hidden even when it has text.
        if (this.activity.qqNumberInput.hasFocus() && size > 0) {
            this.activity.userInfoClearButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.userInfoClearButton.setVisibility(View.INVISIBLE);
        }
    }
}
