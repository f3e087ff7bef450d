/*
 * Collects Comment objects in insertion order in a raw ArrayList and reads them back by index and
 * count.
 */
package com.tencent.qqlive.mediaplayer.bullet.controller;

import java.util.ArrayList;

public class PageComments {
    private final ArrayList commentList;
    
    public PageComments() {
        commentList = new ArrayList();
    }
    
    public int getCount() {
        return commentList.size();
    }

    public Comment getComment(int index) {
        // Casts each element to Comment; an index outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
        return (Comment) commentList.get(index);
    }

	/**
	 * Returns the live list itself, so a caller's changes show up in getCount and getComment.
	 */
	public ArrayList getCommentList() {
		return commentList;
	}

	public void addComment(Comment comment) {
		commentList.add(comment);
	}

}
