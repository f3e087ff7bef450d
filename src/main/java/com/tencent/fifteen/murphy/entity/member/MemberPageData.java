/*
 * Holds what a membership page shows: the package and privilege lists, passport info, a VIP flag,
 * and the user's nickname and avatar URL. Callers set and read each value through plain accessors,
 * and no value depends on another.
 */
package com.tencent.fifteen.murphy.entity.member;

import com.tencent.fifteen.murphy.entity.BaseData;
import com.tencent.fifteen.publicLib.passport.PassportInfo;

import java.util.ArrayList;

public class MemberPageData extends BaseData
{
    /**
     * Raw list, so nothing checks the type of its elements. The setter keeps the caller's list by
     * reference, so later changes to that list show through the getter.
     */
    private ArrayList items;

    private ArrayList privileges;

    private PassportInfo passportInfo;

    /**
     * Boxed flag that reads as null until set, which is distinct from false.
     */
    private Boolean vip;

    private String nickname;

    private String avatarUrl;

    public ArrayList getItems()
    {
        return items;
    }

    public void setItems(ArrayList items)
    {
        this.items = items;
    }

    public ArrayList getPrivileges()
    {
        return privileges;
    }

    public void setPrivileges(ArrayList privileges)
    {
        this.privileges = privileges;
    }

    public PassportInfo getPassportInfo()
    {
        return passportInfo;
    }

    public void setPassportInfo(PassportInfo passportInfo)
    {
        this.passportInfo = passportInfo;
    }

    public Boolean getVip()
    {
        return vip;
    }

    public void setVip(Boolean vip)
    {
        this.vip = vip;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
    }
}
