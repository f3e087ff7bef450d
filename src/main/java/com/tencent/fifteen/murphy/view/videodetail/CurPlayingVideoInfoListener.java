/*
 * Callback contract for being told which episode is now playing, given as its EpisodeInfo.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import com.tencent.fifteen.murphy.entity.EpisodeInfo;

public interface CurPlayingVideoInfoListener {
	public void setCurPlayingVideoInfo(EpisodeInfo curPlayingVideo);
}
