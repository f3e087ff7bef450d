/*
 * Finishes the vote task activity on any click of the view this listener is attached to.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class GuessVoteBackClickListener
    implements android.view.View.OnClickListener
{

    final GuessVoteTaskActivity activity;

    GuessVoteBackClickListener(GuessVoteTaskActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
