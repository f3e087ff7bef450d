/*
 * Holds one membership package for display: its title, duration, description, price, icon and
 * detail URLs and an enabled flag. Callers fill and read it only through the accessors; BaseData
 * is the parent.
 */
package com.tencent.fifteen.murphy.entity.member;

import com.tencent.fifteen.murphy.entity.BaseData;

public class MemberPackageItem extends BaseData
{
    private String title;

    /**
     * Duration and price are primitives, so they read as 0 until set; this class fixes no unit for
     * either.
     */
    private int duration;

    private String description;

    private int price;

    private String iconUrl;

    /**
     * Boxed Boolean, so it stays null until set; check it before unboxing it into a boolean.
     */
    private Boolean enabled;

    private String detailUrl;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public Boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public String getDetailUrl()
    {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl)
    {
        this.detailUrl = detailUrl;
    }
}
