/*
 * Turns a loaded comment page into one COMMENT_ITEM row per post for the comment model, and
 * records the page in GuessVoteController.currentComment so new comments can be attached to it.
 */
package com.tencent.fifteen.murphy.controller;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.detail.PostList;
import com.tencent.fifteen.murphy.view.Community.vote.EVoteViewType;
import com.tencent.fifteen.murphy.view.Community.vote.VoteViewFactory;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Converter that transforms comment data into view items
 */
class VoteCommentConverter implements LiveItemConverter {

    final GuessVoteController controller;

    VoteCommentConverter(GuessVoteController controller) {
        this.controller = controller;
    }

    @Override
    public ArrayList convert(Object data, boolean isRefreshing) {
        return convert((PostList) data, isRefreshing);
    }

    public ArrayList convert(PostList postList, boolean isRefreshing) {
        ArrayList list = null;
        // A null page, or one without posts, yields null and leaves currentComment as it was; a
        // page of 3 posts gives 3 rows in post order.
        if (postList != null && !ImageUtils.isEmpty(postList.getPosts())) {
            controller.currentComment = postList;
            list = new ArrayList();
            for (int i = 0; i < postList.getPosts().size(); ++i) {
                list.add(new VoteViewFactory.VoteItem(EVoteViewType.COMMENT_ITEM, postList.getPosts().get(i)));
            }
        }
        return list;
    }

}
