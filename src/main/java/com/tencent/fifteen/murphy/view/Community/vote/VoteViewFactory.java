/*
 * Creates the view for each vote row type; COMMENT_ITEM has no case here and yields null, like any
 * unmatched type.
 */
package com.tencent.fifteen.murphy.view.Community.vote;

import android.view.View;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;

public class VoteViewFactory {
    /**
     * A null type throws NullPointerException from the switch.
     */
    public static View createView(EVoteViewType type, ImageFetcherActivity activity) {
        View view = null;
        switch (type) {
            case VOTETITLE:
                view = new VoteTitleView(activity);
                break;
            case VOTECONTENT:
                view = new GuessVoteItemView(activity);
                break;
            case VOTECOMPLETEVIEW:
                view = new VoteConfirmView(activity);
                break;
            case COMMENTTITLE:
                view = new VoteCommentTitleView(activity);
                break;
            default:
                break;

        }
        return view;
    }

    /**
     * A vote row: its view type plus the data meant for that row's view.
     */
    public static class VoteItem {
        public EVoteViewType type;
        public Object data;

        public VoteItem(EVoteViewType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }


}
