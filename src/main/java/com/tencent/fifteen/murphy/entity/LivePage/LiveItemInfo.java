package com.tencent.fifteen.murphy.entity.LivePage;

/**
 * The weather header of the live page: day number, weather type, money, visitors, temperature.
 */
public class LiveItemInfo {

    private int index; // day
    private int count; // weather type, -1 for none
    private String tag; // money
    private long timestamp; // visitor count
    private String name; // temperature
    private String desc; // background

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
