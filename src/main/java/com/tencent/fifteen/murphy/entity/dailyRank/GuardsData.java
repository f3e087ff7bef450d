/*
 * Holds one star's guard rank: the star id and a raw list of entries. writeToParcel writes both
 * after the base-class data, and GuardsDataCreator rebuilds instances through CREATOR.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.BaseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 守护榜Entity
 *
 */
public class GuardsData extends BaseData implements Serializable {

    //当前明星的ID
    String starid;
    //排名列表
    ArrayList guardList;

    public static final Parcelable.Creator CREATOR = new GuardsDataCreator();

    /**
     * 获取明星id
     * @return
     */
    public String getStarid() {
        return starid;
    }

    /**
     * 设置明星id
     * @param starid
     */
    public void setStarid(String starid) {
        this.starid = starid;
    }

    /**
     * 获取守护榜列表
     * @return
     */
    public ArrayList getGuardsList() {
        // May return null, because guardList has no initial value until setGuardsList is called or
        // the creator fills it.
        return guardList;
    }

    /**
     * 设置守护榜列表
     * @param guardList
     */
    public void setGuardsList(ArrayList guardList) {
        this.guardList = guardList;
    }

    /**
     * 序列化组件存储数据
     * @param out
     * @param flags
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(starid);
        // writeList writes the list length, or -1 for a null list, and then each element according
        // to its runtime type.
        out.writeList(guardList);
    }
}
