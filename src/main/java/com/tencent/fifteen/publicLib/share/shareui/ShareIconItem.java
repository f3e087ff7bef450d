/*
 * Holds one share target: a fixed id that click handlers key on, a drawable resource shown as the
 * icon, and a label.
 */
package com.tencent.fifteen.publicLib.share.shareui;

public class ShareIconItem {

    private final int id;
    /** 图片资源id */
    private int imageRes;
    private String name;

    public ShareIconItem(int id,int res, String name) {
        this.id = id;
        this.imageRes = res;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Text form for logs, listing the id, name and image resource.
        return "ShareIcon:\tid:" + id + ",name:" + name + ",img:" + imageRes;
    }
    
}
