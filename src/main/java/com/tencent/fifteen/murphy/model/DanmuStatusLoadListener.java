/*
 * Receives the danmu status loader's completion on behalf of DanmuStatusModel and hands the
 * payload on as PlaceholderData.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.PlaceholderData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class DanmuStatusLoadListener
  implements BaseDataLoader.LoaderListener
{
  final DanmuStatusModel owner;

  DanmuStatusLoadListener(DanmuStatusModel owner)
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
    // The cast expects PlaceholderData or null; any other payload type throws ClassCastException
    // here.
    onDanmuStatusLoaded(loader, (PlaceholderData)data, errorCode, resultCode, message, fromCache);
  }

  public void onDanmuStatusLoaded(BaseDataLoader loader, PlaceholderData data, int errorCode, int resultCode, String message, boolean fromCache)
  {
  }
}
