/*
 * Holds the adapter items for one guess-vote task, keyed by subject and vote id, and reloads them
 * from the network. loadTask either replays the current items when the subject is unchanged or
 * clears them and starts over, then starts the loader. Results arrive through
 * GuessVoteLoadListener, which can reach the package-visible items and taskInfo fields.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.murphy.loader.community.GussVoteTaskLoader;
import com.tencent.fifteen.murphy.model.base.AdapterModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

public class GuessVoteTaskModel extends AdapterModel
{
  private Context context;
  private GussVoteTaskLoader loader;
  private BaseDataLoader.LoaderListener loadListener = new GuessVoteLoadListener(this);
  ArrayList items;
  GuessVoteTaskInfo taskInfo;
  private String subjectId;
  private String voteId;

  public GuessVoteTaskModel(Context context, LiveItemConverter converter)
  {
    super(converter);
    this.context = context;
    this.items = new ArrayList();
  }

  public ArrayList getItems()
  {
    return this.items;
  }

  /**
   * Compares the end time with the current time in whole seconds, so endTime is read as seconds.
   * Example: endTime 100 and a clock of 101000 ms (101 s) count as expired; with no task it
   * returns false.
   */
  public boolean isExpired()
  {
    if (this.taskInfo != null)
    {
      this.taskInfo.getStartTime();
      if (this.taskInfo.getEndTime() < System.currentTimeMillis() / 1000L)
        return true;
    }
    return false;
  }

  public void loadTask(String subjectId, String voteId)
  {
    if (!ImageUtils.isEmpty(subjectId))
    {
      // Same non-empty subject with items already held: listeners are notified from the kept items
      // and only the vote id changes.
      if ((!ImageUtils.isEmpty(this.subjectId)) && (this.subjectId.equals(subjectId)) && (this.items.size() > 0))
      {
        notifyListeners(this, 0, true, false, false);
        this.voteId = voteId;
      }
      else
      {
        this.items.clear();
        // queryTask returns null, so this branch only clears the items and sends no notification
        // before the network load.
        GuessVoteTaskInfo info = queryTask(subjectId, voteId);
        if (info != null)
        {
          this.items.addAll(fetchFromAdapter(info, true));
          notifyListeners(this, 0, true, false, true);
        }
        this.subjectId = subjectId;
        this.voteId = voteId;
      }
      // Reached from both branches; an empty subjectId skips everything, including the load.
      startLoader();
    }
  }

  private GuessVoteTaskInfo queryTask(String subjectId, String voteId)
  {
    return null;
  }

  public void refresh()
  {
    startLoader();
  }

  /**
   * Creates the loader once with cache off; a running load is stopped before the ids are applied
   * again and a new load is forced.
   */
  private void startLoader()
  {
    if (this.loader == null)
    {
      this.loader = new GussVoteTaskLoader(this.context, this.loadListener);
      this.loader.setUseCache(false);
    }
    else if (this.loader.isStarted())
    {
      this.loader.stopLoading();
    }
    this.loader.setTaskIds(this.subjectId, this.voteId);
    this.loader.forceLoad();
  }
}
