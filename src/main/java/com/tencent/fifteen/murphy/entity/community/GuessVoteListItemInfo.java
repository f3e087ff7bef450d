/*
 * Models one vote option and flattens it into a Parcel as two strings, an int, two flag ints, an
 * int, a float and a final flag int. The reading side lives in GuessVoteListItemInfoCreator, so
 * both must keep this exact order.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a vote task: option id (title), text (subtitle), votes, share of the votes
 * (score) and the user's selection. Fields are package-private for GuessVoteListItemInfoCreator.
 */
public class GuessVoteListItemInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new GuessVoteListItemInfoCreator();

    String title;
    String subtitle;
    int count;
    boolean selected;
    boolean voted;
    int rank;
    /**
     * A float share of the votes; nothing here computes it from count, so it stays 0.0 until
     * setScore is called.
     */
    float score;
    boolean expired;

    public GuessVoteListItemInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(count);
        // Each boolean is written as an int, 1 for true and 0 for false, and the reader has to
        // turn it back into a flag at the same position; for example, voted is the fifth value.
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(voted ? 1 : 0);
        dest.writeInt(rank);
        dest.writeFloat(score);
        dest.writeInt(expired ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
