/*
 * Models one vote task, including its title row and its list of options, and writes it to a Parcel
 * field by field for GuessVoteTaskInfoCreator to rebuild. The nested TaskDetail is not Parcelable
 * itself, so writeToParcel flattens it into three values in the middle of the stream. Callers fill
 * the task through the setters, and getSteps hands back the stored list object itself, not a copy.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A vote task: result code (task id), vote id (summary), subject id (icon URL), the title
 * detail, comment topic (reward text), vote type (progress), times, status and the options
 * (steps). Fields are package-private for GuessVoteTaskInfoCreator.
 */
public class GuessVoteTaskInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new GuessVoteTaskInfoCreator();

    int taskId;
    String title;
    String summary;
    String iconUrl;
    /**
     * TaskDetail is an inner class, not a static one, so a new one must be created through an
     * existing task, as in task.new TaskDetail().
     */
    TaskDetail detail;
    String rewardText;
    int progress;
    long startTime;
    long endTime;
    int status;
    boolean completed;
    ArrayList steps;

    public GuessVoteTaskInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(iconUrl);
        // A null detail is written as null, null and 0, which in the Parcel looks the same as a
        // detail with no label, no url and a count of 0.
        dest.writeString(detail != null ? detail.label : null);
        dest.writeString(detail != null ? detail.url : null);
        dest.writeInt(detail != null ? detail.count : 0);
        dest.writeString(rewardText);
        dest.writeInt(progress);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(status);
        dest.writeInt(completed ? 1 : 0);
        // writeList writes the size and then each option through Parcel's value encoding, so every
        // element must be a type a Parcel can write, such as a Parcelable option; a null list is
        // written as a null marker.
        dest.writeList(steps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVoteId() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public TaskDetail getDetail() {
        return detail;
    }

    public void setDetail(TaskDetail detail) {
        this.detail = detail;
    }

    public String getRewardText() {
        return rewardText;
    }

    public void setRewardText(String rewardText) {
        this.rewardText = rewardText;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public ArrayList getSteps() {
        return steps;
    }

    public void setSteps(ArrayList steps) {
        this.steps = steps;
    }

    /** The task's title row: text, icon URL and event type (count). */
    public class TaskDetail {
        public String label;
        public String url;
        public int count;
    }
}
