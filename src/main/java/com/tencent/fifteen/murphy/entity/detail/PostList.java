/*
 * Plain holder for a post together with a list of posts, a count, a CursorPO cursor and a
 * timestamp; it has no logic, and each setter stores the reference it is given.
 */
package com.tencent.fifteen.murphy.entity.detail;

import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.CursorPO;

import java.util.ArrayList;

public class PostList {

    private PostInfo post;
    /**
     * Raw ArrayList, so the element type is not checked here and readers must cast each item.
     */
    private ArrayList posts;
    private int count;
    private CursorPO cursor;
    private long timestamp;
    public PostInfo getPost() {
        return post;
    }

    public void setPost(PostInfo post) {
        this.post = post;
    }

    public ArrayList getPosts() {
        return posts;
    }

    public void setPosts(ArrayList posts) {
        this.posts = posts;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public CursorPO getCursor() {
        return cursor;
    }

    public void setCursor(CursorPO cursor) {
        this.cursor = cursor;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


}
