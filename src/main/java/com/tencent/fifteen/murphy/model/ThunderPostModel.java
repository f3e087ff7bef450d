/*
 * Posts an item by id and type through one reused, cache-free loader and reports the result code
 * to a single callback via ThunderPostLoadListener.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.loader.ThunderPostLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class ThunderPostModel extends ObservableModel
{
  private Context context;
  private ThunderPostLoader loader;
  private BaseDataLoader.LoaderListener loadListener = new ThunderPostLoadListener(this);
  ThunderPostCallback callback;

  public ThunderPostModel(Context context)
  {
    this.context = context;
  }

  /**
   * Replaces any earlier callback; it must be set before a post finishes, as the listener calls it
   * directly.
   */
  public void addListener(ThunderPostCallback callback)
  {
    this.callback = callback;
  }

  /**
   * A post still running is stopped before the new id and type are configured and loaded.
   */
  public void startPost(String id, int type)
  {
    if (this.loader == null)
    {
      this.loader = new ThunderPostLoader(this.context, this.loadListener);
      this.loader.setUseCache(false);
    }
    else if (this.loader.isStarted())
    {
      this.loader.stopLoading();
    }
    this.loader.configure(id, type);
    this.loader.forceLoad();
  }

  public static abstract interface ThunderPostCallback
  {
    public abstract void onPostResult(int result);
  }
}
