/*
 * Plain data holder with no logic: each field has one getter and one setter, and values are stored
 * exactly as given with no range or null checks, so negative counts or a null list pass through
 * unchanged.
 */
package com.tencent.fifteen.murphy.entity;

import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.entity.dailyRank.ResourceListItem;

import java.util.ArrayList;

/**
 * The cheer page of one star: the user's milk and rank, the star, its resource pack, the stars
 * the user likes, and the vote counts (total, thunder, support).
 */
public class CheerPersonVoteData {

    /**
     * The int fields default to 0 until their setters run.
     */
    private int myMilkNum;
    private String milkUrl;
    private int rank;
    private StarInfo starInfo;
    private ResourceListItem resourceListItem;
    /**
     * The list is kept by reference: setMyLikePersons stores the caller's list and
     * getMyLikePersons hands back that same object, so edits on either side are seen by both.
     */
    private ArrayList<StarInfo> myLikePersons;
    /**
     * The three counts are separate fields; totalNum is not computed from thunderNum and
     * supportNum, so changing one leaves the others as they were.
     */
    private int totalNum;
    private int thunderNum;
    private int supportNum;

    public int getMyMilkNum() {
        return myMilkNum;
    }

    public void setMyMilkNum(int myMilkNum) {
        this.myMilkNum = myMilkNum;
    }

    public String getMilkUrl() {
        return milkUrl;
    }

    public void setMilkUrl(String milkUrl) {
        this.milkUrl = milkUrl;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public StarInfo getStarInfo() {
        return starInfo;
    }

    public void setStarInfo(StarInfo starInfo) {
        this.starInfo = starInfo;
    }

    public ResourceListItem getResourceListItem() {
        return resourceListItem;
    }

    public void setResourceListItem(ResourceListItem resourceListItem) {
        this.resourceListItem = resourceListItem;
    }

    public ArrayList<StarInfo> getMyLikePersons() {
        return myLikePersons;
    }

    public void setMyLikePersons(ArrayList<StarInfo> myLikePersons) {
        this.myLikePersons = myLikePersons;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getThunderNum() {
        return thunderNum;
    }

    public void setThunderNum(int thunderNum) {
        this.thunderNum = thunderNum;
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }
}
