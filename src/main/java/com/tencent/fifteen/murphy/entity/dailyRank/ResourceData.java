/*
 * Holds the weekly winner's star id and head picture plus a raw list of per-star resource
 * descriptions. writeToParcel writes these after the base-class data, and ResourceDataCreator
 * rebuilds instances through CREATOR.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.BaseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资源
 *
 */
public class ResourceData extends BaseData implements Serializable {

    //周榜冠军的id
    String winStarid;
    //本周冠军头像url
    String winHeadpic;
    //各个明星的资源描述列表
    ArrayList resourceList;

    public static final Parcelable.Creator CREATOR = new ResourceDataCreator();

    /**
     * 获取赢家（明星）id
     * @return
     */
    public String getWinStarid() {
        return winStarid;
    }

    /**
     * 设置赢家（明星）id
     * @param winStarid
     */
    public void setWinStarid(String winStarid) {
        this.winStarid = winStarid;
    }

    /**
     * 获取赢家（明星）头像
     * @return
     */
    public String getWinHeadpic() {
        return winHeadpic;
    }

    /**
     * 设置赢家（明星）头像
     * @param winHeadpic
     */
    public void setWinHeadpic(String winHeadpic) {
        this.winHeadpic = winHeadpic;
    }

    /**
     * 获取资源列表
     * @return
     */
    public ArrayList getResourceList() {
        // Null until it is set or filled by the creator, since resourceList has no initial value.
        return resourceList;
    }

    /**
     * 设置资源列表
     * @param resourceList
     */
    public void setResourceList(ArrayList resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * 序列化组件存储数据
     * @param out
     * @param flags
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Writes winStarid, winHeadpic and then resourceList; ResourceDataCreator.parseFromParcel
        // reads these three in the same order, so a reorder here must be matched there.
        out.writeString(winStarid);
        out.writeString(winHeadpic);
        out.writeList(resourceList);
    }



}
