/*
 * Shows or hides the soft keyboard for the activity's emoticon edit text, chosen by a flag fixed
 * at construction. Because it is a Runnable, it can be posted to run later.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.inputmethod.InputMethodManager;

class SoftInputRunnable
    implements Runnable
{

    final GuessVoteTaskActivity activity;
    private final boolean showKeyboard;

    SoftInputRunnable(GuessVoteTaskActivity activity, boolean show)
    {
        this.activity = activity;
        showKeyboard = show;
    }

    public void run()
    {
        // "input_method" is the system name of the input method service.
        InputMethodManager imm = (InputMethodManager)activity.emoticonInputView.getEmoticonEditText().getContext().getSystemService("input_method");
        if (showKeyboard)
        {
            // toggleSoftInput flips the keyboard's current state rather than forcing it open.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        } else
        {
            // Hiding needs the edit text's window token, so the view must be attached when this
            // runs.
            imm.hideSoftInputFromWindow(activity.emoticonInputView.getEmoticonEditText().getWindowToken(), 0);
            return;
        }
    }
}
