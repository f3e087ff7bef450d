/*
 * Converts a circle post list delivered to CirclePostListModel into list items. It saves the list
 * in the model, emits one item per user followed by one per post, records how many user items lead
 * the list, and caches the list when a reload clears it.
 */
package com.tencent.fifteen.murphy.controller;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.community.CirclePostList;
import com.tencent.fifteen.murphy.view.Community.CommunityViewFactory.CommunityViewItem;
import com.tencent.fifteen.murphy.view.Community.ECommunityViewType;

import java.util.ArrayList;

class CirclePostMapper implements LiveItemConverter {

    final CommunityController owner;

    CirclePostMapper(CommunityController ownerClass) {
        owner = ownerClass;
    }

    @Override
    public ArrayList convert(Object object, boolean clearList) {
        return buildCircleList((CirclePostList) object, clearList);
    }

    /**
     * Returns null when the post list is null. With 3 users and 5 posts it yields 8 items and sets
     * hotTopicOffset to 3, so CommunityController.addHotTopic inserts new posts right after the
     * users.
     */
    public ArrayList buildCircleList(CirclePostList postList, boolean clearList) {

        ArrayList<CommunityViewItem> items = null;

        if (postList != null) {
            owner.circleModel.setPostList(postList);
            items = new ArrayList<CommunityViewItem>();
            ArrayList users = postList.getUsers();
            if (users != null) {
                owner.hotTopicOffset = users.size();
                for (int i = 0; i < users.size(); i++) {
                    CommunityViewItem item =
                            new CommunityViewItem(ECommunityViewType.HOT_TOPIC, users.get(i));
                    items.add(item);
                }
            }
            ArrayList posts = postList.getPosts();
            if (posts != null) {
                for (int i = 0; i < posts.size(); i++) {
                    CommunityViewItem item =
                            new CommunityViewItem(ECommunityViewType.HOT_TOPIC, (posts.get(i)));
                    items.add(item);
                }
            }
        }

        // Only a call with clearList set rewrites the cached copy; calls without it leave the
        // cache as it was.
        if (clearList) {
            owner.circleModel.writeCachedList(postList);
        }


        return items;
    }

}
