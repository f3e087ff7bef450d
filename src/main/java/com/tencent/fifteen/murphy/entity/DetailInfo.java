package com.tencent.fifteen.murphy.entity;

/**
 * The pay token answer: result code (rank), the token and the pay parameters of the good.
 */
public class DetailInfo {

    private int rank; // result code
    private String cover; // attach
    private String url; // server time
    private String title; // token
    private String summary; // pay URL parameters
    private String tag; // good name
    private int width; // original price
    private int height; // current price
    private String color; // good info
    private int duration; // tip code
    private String author; // tip message

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
