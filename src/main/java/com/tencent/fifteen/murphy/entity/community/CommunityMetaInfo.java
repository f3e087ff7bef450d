/*
 * Mutable holder for one community item's title, links, author, summary, date, extra text and an
 * int status. Only url and status have getters, so the other fields can be set through this class
 * but not read back through it.
 */
package com.tencent.fifteen.murphy.entity.community;

public class CommunityMetaInfo {
    private String title;
    private String url;
    private String imageUrl;
    private String author;
    private String summary;
    private String date;
    private String extra;
    /**
     * Stays 0 until setStatus is called.
     */
    private int status;

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
