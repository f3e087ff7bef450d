/*
 * Holds one membership privilege for display: a name, a description and an icon, set and read
 * through plain accessors.
 */
package com.tencent.fifteen.murphy.entity.member;

import com.tencent.fifteen.murphy.entity.BaseData;

public class MemberPrivilegeItem extends BaseData
{
    private String name;

    /**
     * Reached through getDescription and setDescription, not accessors named after the field.
     */
    private String desc;

    private String icon;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getDescription()
    {
        return desc;
    }

    public void setDescription(String description)
    {
        this.desc = description;
    }
}
