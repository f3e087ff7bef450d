/*
 * Click handler that retries only when the tips view shows an error, switching it to loading and
 * refreshing the review page's loader.
 */
package com.tencent.fifteen.murphy.fragment;

import android.view.View;

class ReviewPageClickListener implements View.OnClickListener
{
    final ReviewPageFragment fragment;

    ReviewPageClickListener(ReviewPageFragment reviewPageFragment)
    {
        super();
        fragment = reviewPageFragment;
    }

    @Override
    public void onClick(View view)
    {
        if (fragment.tipsView.isError())
        {
            fragment.tipsView.setLoading(true);
            fragment.reviewLoader.refresh();
        }
    }
}
