/*
 * Restores GuessVoteTaskInfo from a Parcel, including its nested TaskDetail and a list of steps.
 * The three TaskDetail fields sit inline in the stream between iconUrl and rewardText, so the read
 * order here must match the writer exactly.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class GuessVoteTaskInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	public GuessVoteTaskInfo readFromParcel(Parcel in) {
		GuessVoteTaskInfo taskInfo = new GuessVoteTaskInfo();
		taskInfo.taskId = in.readInt();
		taskInfo.title = in.readString();
		taskInfo.summary = in.readString();
		taskInfo.iconUrl = in.readString();
		// TaskDetail is an inner class, so it is created through taskInfo. Its fields are read
		// inline rather than as a nested parcelable.
		GuessVoteTaskInfo.TaskDetail taskDetail = taskInfo.new TaskDetail();
		taskDetail.label = in.readString();
		taskDetail.url = in.readString();
		taskDetail.count = in.readInt();
		taskInfo.detail = taskDetail;
		taskInfo.rewardText = in.readString();
		taskInfo.progress = in.readInt();
		// Start and end times are 64-bit longs; reading them with readInt would consume only half
		// of each value and misalign everything after.
		taskInfo.startTime = in.readLong();
		taskInfo.endTime = in.readLong();
		taskInfo.status = in.readInt();
		taskInfo.completed = in.readInt() == 1? true: false;
		// A fresh list is created first because readList fills an existing list rather than
		// returning one; elements are resolved with this creator's class loader.
		taskInfo.steps = new ArrayList();
		in.readList(taskInfo.steps, getClass().getClassLoader());

		return taskInfo;
	}

	public GuessVoteTaskInfo[] createArray(int size) {
		return new GuessVoteTaskInfo[size];
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

}
