/*
 * Sends a danmu status request through one lazily created, cache-free loader whose completion goes
 * to DanmuStatusLoadListener.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.loader.DanmuStatusLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class DanmuStatusModel extends ObservableModel
{
  private Context context;
  private DanmuStatusLoader loader;
  private BaseDataLoader.LoaderListener loadListener = new DanmuStatusLoadListener(this);

  public DanmuStatusModel(Context context)
  {
    this.context = context;
  }

  /**
   * Reuses the single loader: a load still running is stopped first so only the latest danmu value
   * is requested, and the cookie is cleared before each load.
   */
  public void loadDanmuStatus(int danmu)
  {
    if (this.loader == null)
    {
      this.loader = new DanmuStatusLoader(this.context, this.loadListener);
      this.loader.setUseCache(false);
    }
    else if (this.loader.isStarted())
    {
      this.loader.stopLoading();
    }
    this.loader.setCookie(null);
    this.loader.setDanmu(danmu);
    this.loader.forceLoad();
  }
}
