/*
 * On click, clears the loading state of the activity's tip view, but only while that view is
 * shown.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class GuardsRankTipClickListener
    implements android.view.View.OnClickListener
{

    final GuardsRankActivity activity;

    GuardsRankTipClickListener(GuardsRankActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // A hidden tip view is left untouched.
        if (activity.tipView.isShown())
            activity.tipView.setLoading(false);
    }
}
