/*
 * Builds the row view for a post detail list from its type: THEME_TYPE gives a PostView, COMM_TYPE
 * a CommentItemView, and any other type null, which callers must handle.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.view.videodetail.CommentItemView;

public class PostViewFactory {

    public static View createView(EPostDetailViewType type, ImageFetcherActivity context) {
        View view = null;
        // Switching on an enum throws NullPointerException if type is null.
        switch (type) {
            case THEME_TYPE:
                view = new PostView(context);
                break;
            case COMM_TYPE:
                view = new CommentItemView(context);
                break;
            default:
                view = null;
                break;
        }

        return view;
    }

    /**
     * Pairs a row's view type with the data meant for the view that createView builds for it.
     */
    public static class PostDetailItem {
        /**
         * 帖子item 的枚举类型
         */
        public EPostDetailViewType type;

        /**
         * 处理的item 数据， 目前不明确具体数据类型。 比如，正文内容、 评论人信息等等
         */
        public Object data;

        public PostDetailItem(EPostDetailViewType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
