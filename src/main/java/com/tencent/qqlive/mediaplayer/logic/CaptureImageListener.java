/*
 * Turns the result of a frame capture into a snapshot report, sends it through the manager's
 * mReport, and then passes the result on. If the manager has an mEventHandler, the result is
 * posted to it as a Message. Otherwise mLisMgr is called directly. Success and failure take the
 * same path and differ only in the report values and in the message or listener call used.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.screenshot.IPlayerImageCapture;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class CaptureImageListener
  implements IPlayerImageCapture.CaptureMediaImageListener
{
  final MediaPlayerManager manager;
  
  CaptureImageListener(MediaPlayerManager manager)
  {
    this.manager = manager;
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
    // The source is 0 when the player's description id is 2, and 1 otherwise. With no player,
    // setSource is never called and the report keeps whatever it held before.
    if (this.manager.mMediaPlayer != null) {
      report.setSource(this.manager.mMediaPlayer.getPlayerDescriptionId() == 2 ? 0 : 1);
    }
    this.manager.mReport.ReportSnap(this.manager.mContext, report);
    // Without a handler the result goes straight to mLisMgr on the calling thread. If mLisMgr is
    // also null, only the log line is left.
    if (this.manager.mEventHandler == null)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onCaptureSucceed , mEventHandler is null");
      if (this.manager.mLisMgr != null) {
        this.manager.mLisMgr.onCaptureImageSucceed(this.manager, id, width, height, bitmap);
      }
      return;
    }
    try
    {
      // Message 900001 carries the bitmap in obj, and the id, width and height in the bundle under
      // those keys.
      Message message = new Message();
      message.what = 900001;
      message.obj = bitmap;
      Bundle bundle = new Bundle();
      bundle.putInt("id", id);
      bundle.putInt("width", width);
      bundle.putInt("height", height);
      message.setData(bundle);
      this.manager.mEventHandler.sendMessage(message);
    }
    catch (OutOfMemoryError e)
    {
      // If building the success message runs out of memory, a failure is posted instead: 900002
      // with the id in arg1 and -2 in arg2, the same layout onCaptureFailed uses.
      Message message = new Message();
      message.what = 900002;
      message.arg1 = id;
      message.arg2 = -2;
      this.manager.mEventHandler.sendMessage(message);
    }
  }
  
  public void onCaptureFailed(int id, int errCode)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed , " + "errCode" + ": " + errCode);
    // A failed capture is reported with zero size and duration and the given error code.
    SnapshotReport report = new SnapshotReport();
    report.setDuration(0);
    report.setErrCode(errCode);
    report.setFileSize(0);
    report.setFormat("jpeg");
    report.setHeight(0);
    report.setWidth(0);
    report.setQuality(0);
    if (this.manager.mMediaPlayer != null) {
      report.setSource(this.manager.mMediaPlayer.getPlayerDescriptionId() == 2 ? 0 : 1);
    }
    this.manager.mReport.ReportSnap(this.manager.mContext, report);
    if (this.manager.mEventHandler == null)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onCaptureFailed , mEventHandler is null");
      if (this.manager.mLisMgr != null) {
        this.manager.mLisMgr.onCaptureImageFailed(this.manager, id, errCode);
      }
      return;
    }
    Message message = new Message();
    message.what = 900002;
    message.arg1 = id;
    message.arg2 = errCode;
    this.manager.mEventHandler.sendMessage(message);
  }
}
