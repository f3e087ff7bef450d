/*
 * Watches the password field. Any change clears the auto-filled flag, so later account edits stop
 * wiping the password. After each change it recomputes the clear button's visibility from focus
 * and text length.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
    final QQLoginActivity activity;

    PasswordTextWatcher(QQLoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This also runs when AccountTextWatcher blanks the password, but by then the flag is
        // already false.
        if (this.activity.passwordAutoFilled) {
            this.activity.passwordAutoFilled = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int size = this.activity.passwordInput.getEditableText().length();
        // The hasFocus check keeps the button hidden when the text changes while the field is
        // unfocused.
        if (this.activity.passwordInput.hasFocus() && size > 0) {
            this.activity.passwordClearButton.setVisibility(View.VISIBLE);
        } else {
            this.activity.passwordClearButton.setVisibility(View.INVISIBLE);
        }
    }
}
