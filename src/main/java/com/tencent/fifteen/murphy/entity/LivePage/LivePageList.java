package com.tencent.fifteen.murphy.entity.LivePage;

import java.util.ArrayList;

/**
 * The programs of the live page, with the page number and the refresh value given as total.
 */
public class LivePageList {

    private ArrayList<LiveVideoInfo> items;
    private int page;
    private int total;

    public ArrayList<LiveVideoInfo> getItems() {
        return items;
    }

    public ArrayList<LiveVideoInfo> getVideos() {
        return items;
    }

    public void setItems(ArrayList<LiveVideoInfo> items) {
        this.items = items;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
