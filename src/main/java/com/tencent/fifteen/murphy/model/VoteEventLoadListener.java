/*
 * Passes the vote event loader's result to VoteEventModel's callback, always as a
 * GuessVoteTaskInfo.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class VoteEventLoadListener
  implements BaseDataLoader.LoaderListener
{
  final VoteEventModel owner;

  VoteEventLoadListener(VoteEventModel owner)
  {
    this.owner = owner;
  }

  @Override
  public void onLoadBegin(BaseDataLoader loader)
  {
  }

  @Override
  public void onInvalidAccount()
  {
  }

  @Override
  public void onLoadEnd(BaseDataLoader loader, Object data, int errorCode, int resultCode, String message, boolean fromCache)
  {
    onVoteEventLoaded(loader, (GuessVoteTaskInfo)data, errorCode, resultCode, message, fromCache);
  }

  public void onVoteEventLoaded(BaseDataLoader loader, GuessVoteTaskInfo info, int errorCode, int resultCode, String message, boolean fromCache)
  {
    // With no result, an empty info carrying resultCode as its task id is sent, so the callback
    // runs on every completion and never gets null; errorCode is not passed on.
    if (info == null)
    {
      info = new GuessVoteTaskInfo();
      info.setTaskId(resultCode);
    }
    this.owner.callback.onVoteEvent(info);
  }
}
