package com.tencent.fifteen.murphy.activity;

import android.view.View;

class GuessVoteSubmitClickListener
    implements android.view.View.OnClickListener
{

    final GuessVoteTaskActivity activity;

    GuessVoteSubmitClickListener(GuessVoteTaskActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Does nothing unless the tip view shows an error; it turns to loading, then the data reloads.
     */
    public void onClick(View view)
    {
        if (activity.tipView.isError())
        {
            activity.tipView.setLoading(true);
            activity.loadData();
        }
    }
}
