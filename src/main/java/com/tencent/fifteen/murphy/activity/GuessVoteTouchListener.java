/*
 * On each touch-down, hides the emoticon input panel and clears its focus, while still letting the
 * touched view handle the event.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.MotionEvent;
import android.view.View;

class GuessVoteTouchListener
    implements android.view.View.OnTouchListener
{

    final GuessVoteTaskActivity activity;

    GuessVoteTouchListener(GuessVoteTaskActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // Close the input panel and drop its focus
            activity.emoticonInputView.hideInputPanel();
            activity.emoticonInputView.clearFocus();
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
