/*
 * Turns a row click into an item click on the adapter's listener, passing the video highlight view
 * type and the entry stored in the row's view holder.
 */
package com.tencent.fifteen.murphy.adapter;

import android.view.View;

import com.tencent.fifteen.murphy.view.reviewpage.EReviewPageViewType;

class ReviewVideoClickListener
    implements android.view.View.OnClickListener
{

    final ReviewVideoAdapter adapter;

    ReviewVideoClickListener(ReviewVideoAdapter reviewvideoadapter)
    {
        adapter = reviewvideoadapter;
    }

    public void onClick(View view)
    {
        if (adapter.listener != null)
        {
            // The clicked view must carry the holder as its tag, which getView sets on every bind.
            ReviewVideoAdapter.ViewHolder viewholder = (ReviewVideoAdapter.ViewHolder)view.getTag();
            adapter.listener.onItemClick(EReviewPageViewType.VIDEO_HIGHLIGHT_ITEM, view, viewholder.item);
        }
    }
}
