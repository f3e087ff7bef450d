package com.tencent.fifteen.murphy.activity;

import android.view.inputmethod.InputMethodManager;

class SoftInputRunnable
    implements Runnable
{

    final GuessVoteTaskActivity activity;
    private final boolean showKeyboard;

    SoftInputRunnable(GuessVoteTaskActivity guessvotetaskactivity, boolean show)
    {
        activity = guessvotetaskactivity;
        showKeyboard = show;
    }

    /**
     * The keyboard manager is looked up through the edit text's context.
     */
    public void run()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)activity.emoticonInputView.getEmoticonEditText().getContext().getSystemService("input_method");
        if (showKeyboard)
        {
            // This toggles the keyboard, so it hides it again if it is already up.
            inputmethodmanager.toggleSoftInput(0, 2);
            return;
        } else
        {
            // Uses the edit text's window token, so the edit text must be attached to a window.
            inputmethodmanager.hideSoftInputFromWindow(activity.emoticonInputView.getEmoticonEditText().getWindowToken(), 0);
            return;
        }
    }
}
