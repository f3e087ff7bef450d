package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 守护榜列表单元Entity
 *
 */
public class GuardsListItem implements Parcelable, Serializable {

    //榜名
    String name;
    //id
    String milkid;
    //图片
    String pic;
    // 金额
    String milk;

    /**
     * Fields go to the parcel as milkid, name, milk, pic. GuardsListItemCreator reads them in that
     * order, so both must change together.
     */
    public static final Parcelable.Creator CREATOR = new GuardsListItemCreator();

    /**
     * 序列化组件存储数据
     * @param out
     * @param flags
     */
    public void writeToParcel(Parcel out, int flags) {
    	out.writeString(milkid);
        out.writeString(name);
        out.writeString(milk);
        out.writeString(pic);
    }

    /**
     * 获得id
     * @return
     */
    public String getmilkid() {
        return milkid;
    }

    /**
     * 设置id
     * @param id
     */
    public void setmilkid(String id) {
        this.milkid = id;
    }

    /**
     * 获取名字
     * @return
     */
    public String getname() {
		return name;
	}

    /**
     * 设置名字
     * @param name
     */
	public void setname(String name) {
		this.name = name;
	}

	/**
	 * 获取图片
	 * @return
	 */
	public String getpic() {
		return pic;
	}

	/**
	 * 设置图片
	 * @param pic
	 */
	public void setpic(String pic) {
		this.pic = pic;
	}

	/**
	 * 获取金额
	 * @return
	 */
	public String getmilk() {
		return milk;
	}

	/**
	 * 设置金额
	 * @param milk
	 */
	public void setmilk(String milk) {
		this.milk = milk;
	}

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }
}
