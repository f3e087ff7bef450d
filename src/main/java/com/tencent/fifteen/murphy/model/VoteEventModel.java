/*
 * Submits a vote event named by four ids through one reused loader and hands the outcome to a
 * single callback via VoteEventLoadListener.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.murphy.loader.community.VoteEventLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class VoteEventModel extends ObservableModel
{
  private Context context;
  private VoteEventLoader loader;
  private BaseDataLoader.LoaderListener loadListener = new VoteEventLoadListener(this);
  VoteEventCallback callback;

  public VoteEventModel(Context context)
  {
    this.context = context;
  }

  /**
   * Keeps only the latest callback; it must be set before a load ends, because the listener calls
   * it without a null check.
   */
  public void addListener(VoteEventCallback callback)
  {
    this.callback = callback;
  }

  /**
   * Creates the loader lazily with cache off; a load in progress is stopped so only the newest ids
   * are sent.
   */
  public void startVoteEvent(String firstId, String secondId, String thirdId, String fourthId)
  {
    if (this.loader == null)
    {
      this.loader = new VoteEventLoader(this.context, this.loadListener);
      this.loader.setUseCache(false);
    }
    else if (this.loader.isStarted())
    {
      this.loader.stopLoading();
    }
    this.loader.setIds(firstId, secondId, thirdId, fourthId);
    this.loader.forceLoad();
  }

  public static abstract interface VoteEventCallback
  {
    public abstract void onVoteEvent(GuessVoteTaskInfo info);
  }
}
