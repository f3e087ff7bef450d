/*
 * Recomputes the remaining count after each edit, once the editable holds the final text, and
 * hands it to the activity to display.
 */
package com.tencent.fifteen.murphy.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the feedback screen's "characters left" line in step with the 200-character limit.
 */
class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, 150 characters gives 50 left, and an empty field gives 200.
        activity.updateCharLimit(200 - s.length());
    }
}
