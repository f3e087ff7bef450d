package com.tencent.fifteen.murphy.activity;

import android.view.View;

class GuessVoteSubmitClickListener
    implements android.view.View.OnClickListener
{

    final GuessVoteTaskActivity activity;

    GuessVoteSubmitClickListener(GuessVoteTaskActivity guessvotetaskactivity)
    {
        activity = guessvotetaskactivity;
    }

    /**
     * Does nothing unless the tip view is showing; the tip is hidden first, then the data reloads.
     */
    public void onClick(View view)
    {
        if (activity.tipView.isShowing())
        {
            activity.tipView.hide(true);
            activity.taskModel.loadData();
        }
    }
}
