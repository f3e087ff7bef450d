package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

/**
 * Listener for screenshots of the main video. Every result is first reported through
 * SnapshotReport, then delivered.
 */
class MediaPlayerManager$22
  implements IPlayerImageCapture.CaptureMediaImageListener
{
  final MediaPlayerManager this$0;
  
  MediaPlayerManager$22(MediaPlayerManager manager)
  {
    this.this$0 = manager;
  }
  
  public void onCaptureSucceed(int id, long position, int width, int height, Bitmap bitmap, int duration)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed , " + "width: " + width + " " + "height" + ": " + height);
    SnapshotReport report = new SnapshotReport();
    report.setDuration(duration);
    report.setErrCode(0);
    report.setFileSize(0);
    report.setFormat("jpeg");
    report.setHeight(height);
    report.setWidth(width);
    report.setQuality(0);
    // The source is set only when a player exists. Description id 2 gives 0, and any other id
    // gives 1.
    if (this.this$0.mMediaPlayer != null) {
      report.setSource(this.this$0.mMediaPlayer.getPlayerDescriptionId() == 2 ? 0 : 1);
    }
    this.this$0.mReport.ReportSnap(this.this$0.mContext, report);
    // Without an event handler, the listener gets the bitmap directly on the thread that called
    // this method, and no message is posted.
    if (this.this$0.mEventHandler == null)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed , mEventHandler is null");
      if (this.this$0.mLisMgr != null) {
        this.this$0.mLisMgr.onCaptureImageSucceed(this.this$0, id, width, height, bitmap);
      }
      return;
    }
    try
    {
      Message message = new Message();
      message.what = 900001;
      message.obj = bitmap;
      Bundle bundle = new Bundle();
      bundle.putInt("id", id);
      bundle.putInt("width", width);
      bundle.putInt("height", height);
      message.setData(bundle);
      this.this$0.mEventHandler.sendMessage(message);
    }
    catch (OutOfMemoryError e)
    {
      // On OutOfMemoryError the capture is reported as failed, with -2 in arg2, the slot
      // onCaptureFailed uses for errCode. This runs after the success was already reported through
      // SnapshotReport.
      Message message = new Message();
      message.what = 900002;
      message.arg1 = id;
      message.arg2 = -2;
      this.this$0.mEventHandler.sendMessage(message);
    }
  }
  
  public void onCaptureFailed(int id, int errCode)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed , " + "errCode" + ": " + errCode);
    SnapshotReport report = new SnapshotReport();
    report.setDuration(0);
    report.setErrCode(errCode);
    report.setFileSize(0);
    report.setFormat("jpeg");
    report.setHeight(0);
    report.setWidth(0);
    report.setQuality(0);
    if (this.this$0.mMediaPlayer != null) {
      report.setSource(this.this$0.mMediaPlayer.getPlayerDescriptionId() == 2 ? 0 : 1);
    }
    this.this$0.mReport.ReportSnap(this.this$0.mContext, report);
    if (this.this$0.mEventHandler == null)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed , mEventHandler is null");
      if (this.this$0.mLisMgr != null) {
        this.this$0.mLisMgr.onCaptureImageFailed(this.this$0, id, errCode);
      }
      return;
    }
    Message message = new Message();
    message.what = 900002;
    message.arg1 = id;
    message.arg2 = errCode;
    this.this$0.mEventHandler.sendMessage(message);
  }
}
