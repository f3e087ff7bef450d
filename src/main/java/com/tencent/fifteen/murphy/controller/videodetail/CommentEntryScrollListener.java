/*
 * Shows or hides a floating entry view as an expandable list scrolls, based on which row is at the
 * top. When the top row is an ExpressCommentView, the entry appears once that row has scrolled
 * past its inner edit_text_entry child. A CommentItemView on top keeps it shown, and any other row
 * hides it. Each branch checks the current visibility, so visibility is set only on a change.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.view.videodetail.CommentItemView;
import com.tencent.fifteen.murphy.view.videodetail.ExpressCommentView;

public class CommentEntryScrollListener implements AbsListView.OnScrollListener {
    private View entryView;

    public CommentEntryScrollListener(View entryView) {
        this.entryView = entryView;
        // Starts hidden so that the first onScroll decides whether to reveal it.
        this.entryView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The cast requires the listener to be attached to an ExpandableListView; any other
        // AbsListView throws ClassCastException.
        final ExpandableListView elv = (ExpandableListView) view;
        final View v = elv.getChildAt(0);
        if (v != null) {
            if(v instanceof ExpressCommentView) {
                final View entry = v.findViewById(R.id.edit_text_entry);
                if (entry != null) {
                    // -v.getTop() is how far the top row has scrolled above the list edge; e.g.
                    // row top -120 and entry top 100 gives 120 >= 100, so the inline entry is off
                    // screen and the floating one shows.
                    if (-v.getTop() >= entry.getTop() && entryView.getVisibility() != View.VISIBLE) {
                        entryView.setAnimation(entryView.getAnimation());
                        entryView.setVisibility(View.VISIBLE);
                    } else if(-v.getTop() <= entry.getTop() && entryView.getVisibility() == View.VISIBLE) {
                        entryView.setVisibility(View.INVISIBLE);
                    }
                }
            } else if(v instanceof CommentItemView && entryView.getVisibility() != View.VISIBLE) {
                // comment item view is on the top, should always show the entry
                entryView.setAnimation(entryView.getAnimation());
                entryView.setVisibility(View.VISIBLE);
            } else if (!(v instanceof CommentItemView) && entryView.getVisibility() != View.INVISIBLE) {
                // Reached when the top row is neither kind; a CommentItemView that is already
                // visible skips this because of the negated instanceof, so it stays shown.
                entryView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
