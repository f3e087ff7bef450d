/*
 * Holds a single mutable int count with a getter and setter; it is zero until set.
 */
package com.tencent.fifteen.murphy.entity.community;

public class CommunityCountInfo {
    private int count;

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
