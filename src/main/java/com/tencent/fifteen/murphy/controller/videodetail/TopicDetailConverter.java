/*
 * Converts a PostList into detail rows for DetailViewFactory: in edit mode a TOPIC_EDIT row for
 * the post comes first, followed by one COMMENT_ITEM row for each entry of the posts list, in list
 * order.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.detail.PostList;
import com.tencent.fifteen.murphy.view.videodetail.DetailViewFactory;
import com.tencent.fifteen.murphy.view.videodetail.EDetailViewType;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

public class TopicDetailConverter implements LiveItemConverter {
    @Override
    public ArrayList convert(Object source, boolean editMode) {
        // The cast requires source to be a PostList or null; any other type throws
        // ClassCastException.
        return toDetailItems((PostList) source, editMode);
    }

    public ArrayList toDetailItems(PostList data, boolean editMode) {
        // Null input returns null; a PostList with nothing to show returns an empty list.
        ArrayList results = null;
        if (data != null) {
            results = new ArrayList();
            // Outside edit mode, or with no post, no edit row is added and the list starts with
            // the comments.
            if (editMode && data.getPost() != null) {
                results.add(new DetailViewFactory.DetailViewData(EDetailViewType.TOPIC_EDIT, data.getPost()));
            }

            if (!ImageUtils.isEmpty(data.getPosts())) {
                // getPosts() is called again on each pass, so the loop reads whatever list it
                // returns each time.
                for (int i = 0; i < data.getPosts().size(); i++) {
                    results.add(new DetailViewFactory.DetailViewData(EDetailViewType.COMMENT_ITEM, data.getPosts().get(i)));
                }
            }
        }
        return results;
    }
}
