/*
 * Sends an up-click for three ids through one reused, cache-free loader and reports a single
 * result code to the callback via UpClickLoadListener.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.loader.community.UpClickLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class UpClickModel extends ObservableModel
{
  private Context context;
  private UpClickLoader loader;
  private BaseDataLoader.LoaderListener loadListener = new UpClickLoadListener(this);
  UpClickCallback callback;

  public UpClickModel(Context context)
  {
    this.context = context;
  }

  /**
   * Only one callback is kept, and it must be set when the load ends.
   */
  public void addListener(UpClickCallback callback)
  {
    this.callback = callback;
  }

  /**
   * A running request is stopped, the cookie cleared and the ids applied before a new load is
   * forced, so only the newest click is sent.
   */
  public void upClick(String firstId, String secondId, String thirdId)
  {
    if (this.loader == null)
    {
      this.loader = new UpClickLoader(this.context, this.loadListener);
      this.loader.setUseCache(false);
    }
    else if (this.loader.isStarted())
    {
      this.loader.stopLoading();
    }
    this.loader.setCookie(null);
    this.loader.setIds(firstId, secondId, thirdId);
    this.loader.forceLoad();
  }

  public static abstract interface UpClickCallback
  {
    public abstract void onUpClickResult(int result);
  }
}
