/*
 * Describes one star's downloadable resource pack. It carries an id, a version, a zip address,
 * download and unzip flags kept as ints, and lists of pictures and slogan words.
 * ResourceListItemCreator reads back the ten values writeToParcel writes, in the same order. Every
 * list field starts as an empty ArrayList, and the creator fills those lists in place.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源单元Entity
 *
 */
public class ResourceListItem implements Parcelable, Serializable {

    //明星id
    String starid;
    //资源包版本
    int version;
    //美图列表
    List piclist = new ArrayList();
    //是否已下载
    int isLoaded;
    //文字列表(口号）
    List wordlist = new ArrayList();
    //鲜花列表
    List flowerWordList = new ArrayList();
    //雷劈列表
    List thunderWordList = new ArrayList();
    //周冠军口号列表
    List rankWorkList = new ArrayList();
    //资源包地址
    String zip;
    //资源包是否已解压
    int isUnziped = 0;

    
    public static final Parcelable.Creator CREATOR = new ResourceListItemCreator();

    /**
     * 序列化组件存储数据
     * @param out
     * @param flags
     */
    public void writeToParcel(Parcel out, int flags) {
        // Writes ten values in a fixed order: starid, version, piclist, isLoaded, the four word
        // lists, zip, isUnziped. A Parcel carries no field names, so ResourceListItemCreator must
        // read in this order, and any shift would make it read an int where a list is expected.
        out.writeString(starid);
        out.writeInt(version);
        // writeList writes each element by its runtime type, so list items must be types a Parcel
        // can write, such as String, Parcelable or Serializable.
        out.writeList(piclist);
        out.writeInt(isLoaded);
        out.writeList(wordlist);
        out.writeList(flowerWordList);
        out.writeList(thunderWordList);
        out.writeList(rankWorkList);
        out.writeString(zip);
        out.writeInt(isUnziped);
    }

    /**
     * 获取明星id
     * @return
     */
    public String getStarid() {
        return starid;
    }

    /**
     * 设置明星ID
     * @param starid
     */
    public void setStarid(String starid) {
        this.starid = starid;
    }

    /**
     * 获取包版本
     * @return
     */
    public int getVersion() {
        return version;
    }

    /**
     * 设置版本
     * @param version
     */
    public void setSubtitle(int version) {
        // Despite its name, this sets version, the value getVersion returns.
        this.version = version;
    }

    /**
     * 获取是否已下载
     * @return
     */
    public int getIsLoaderd() {
        return isLoaded;
    }

    /**
     * 设置是否已下载
     * @param isLoaded
     */
    public void setIsLoaderd(int isLoaded) {
        // The flag is kept as an int and written with writeInt, so any int value round-trips
        // unchanged; nothing here limits it to 0 or 1.
        this.isLoaded = isLoaded;
    }

    /**
     * 获取是否已解压
     * @return
     */
    public int getIsUnziped() {
        return isUnziped;
    }

    /**
     * 设置是否已解压
     * @param isUnziped
     */
    public void setIsUnziped(int isUnziped) {
        // isUnziped stays 0 until it is set here or read from a Parcel.
        this.isUnziped = isUnziped;
    }

    /**
     * 获取文字列表
     * @return
     */
    public List getWordlist() {
        return wordlist;
    }

    /**
     * 设置文字列表
     * @param wordlist
     */
    public void setWordlist(List wordlist) {
        // If null is set here, writeList writes -1. Reading that back adds nothing, so the rebuilt
        // object keeps the empty list it was created with.
        this.wordlist = wordlist;
    }

    /**
     * 获取美图列表
     * @return
     */
    public List getPiclist() {
        return piclist;
    }

    /**
     * 设置美图列表
     * @param piclist
     */
    public void setPiclist(List piclist) {
        this.piclist = piclist;
    }

    /**
     * 获取资源包地址
     * @return
     */
    public String getZip() {
        return zip;
    }

    /**
     * 设置资源包地址
     * @param zip
     */
    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * 获取鲜花列表
     * @return
     */
    public List getFlowerWordList() {
        return flowerWordList;
    }

    /**
     * 设置鲜花列表
     * @param flowerWordList
     */
    public void setFlowerWordList(List flowerWordList) {
        this.flowerWordList = flowerWordList;
    }

    /**
     * 获取雷劈列表
     * @return
     */
    public List getThunderWordList() {
        return thunderWordList;
    }

    /**
     * 设置雷劈列表
     * @param thunderWordList
     */
    public void setThunderWordList(List thunderWordList) {
        this.thunderWordList = thunderWordList;
    }

    /**
     * 获取周冠军口号列表
     * @return
     */
    public List getRankWorkList() {
        return rankWorkList;
    }

    /**
     * 设置周冠军口号列表
     * @param rankWorkList
     */
    public void setRankWorkList(List rankWorkList) {
        this.rankWorkList = rankWorkList;
    }


    public int describeContents() {
        // Returns 0 because writeToParcel writes no file descriptors.
        return 0;
    }
}
