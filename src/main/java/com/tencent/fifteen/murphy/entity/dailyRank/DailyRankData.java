/*
 * Holds the home page daily rank: one resource description and a raw list of rank entries.
 * writeToParcel writes both after the base-class data, and DailyRankDataCreator, reached through
 * CREATOR, builds instances back from a Parcel.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.BaseData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页日榜Entity
 *
 */
public class DailyRankData extends BaseData implements Serializable {

    //资源描述清单
    ResourceListItem resource;
    //排名列表
    ArrayList list = new ArrayList();

    /**
     * The platform looks this static field up by name to rebuild the object from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new DailyRankDataCreator();

    /**
     * 获取日榜列表
     * @return
     */
    public ArrayList getDailyRankList() {
        return list;
    }

    /**
     * 设置日榜列表
     * @param list
     */
    public void setDailyRankList(ArrayList list) {
        this.list = list;
    }

    /**
     * 获取资源描述清单
     * @return
     */
    public ResourceListItem getResourceListItem() {
        return resource;
    }

    /**
     * 设置资源描述清单
     * @param resource
     */
    public void setResourceListItem(ResourceListItem resource) {
        this.resource = resource;
    }

    /**
     * 序列化组件存储
     * @param out
     * @param flags
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // writeValue tags the value with its type, so a null resource can be written; on the
        // reading side readValue needs a class loader to resolve the Parcelable class.
        out.writeValue(resource);
        out.writeList(list);
    }
}
