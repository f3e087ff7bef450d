/*
 * Fetches cheer vote data for one star from the network only and keeps a single callback slot.
 * cheerData is never assigned in this class, so getCheerData returns null until other code in the
 * package sets it.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.CheerPersonVoteData;
import com.tencent.fifteen.murphy.loader.cheerModule.CheerPersonVoteLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class CheerPersonVoteModel extends ObservableModel
{
  private BaseDataLoader.LoaderListener loadListener = new CheerPersonLoadListener(this);
  private CheerPersonVoteLoader loader;
  CheerPersonCallback callback;
  CheerPersonVoteData cheerData;

  /**
   * The loader is built after the field initializer has already created the listener it reports
   * to.
   */
  public CheerPersonVoteModel(Context context)
  {
    this.loader = new CheerPersonVoteLoader(context, this.loadListener);
  }

  /**
   * Each call replaces the star id, turns cache use off and forces a remote-only load.
   */
  public void loadCheerPerson(String starId)
  {
    this.loader.setStarId(starId);
    this.loader.setUseCache(false);
    this.loader.setMode(BaseDataLoader.LoaderMode.MODE_REMOTE_ONLY);
    this.loader.forceLoad();
  }

  public CheerPersonVoteData getCheerData()
  {
    return this.cheerData;
  }

  /**
   * Replaces rather than adds, so only the last callback set is kept.
   */
  public void addListener(CheerPersonCallback callback)
  {
    this.callback = callback;
  }

  public static abstract interface CheerPersonCallback
  {
    public abstract void onResult(int result);
  }
}
