package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.SupportResult;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

/**
 * Reports a post outcome to ThunderPostModel.callback, which must be set before the load ends.
 */
class ThunderPostLoadListener
  implements BaseDataLoader.LoaderListener
{
  final ThunderPostModel owner;

  ThunderPostLoadListener(ThunderPostModel owner)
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
    onPostLoaded(loader, (SupportResult)data, errorCode, resultCode, message, fromCache);
  }

  public void onPostLoaded(BaseDataLoader loader, SupportResult result, int errorCode, int resultCode, String message, boolean fromCache)
  {
    // Checked in this order: the result's code when a result exists and errorCode is 0, then 0
    // when resultCode and errorCode are both 0, and errorCode otherwise.
    if ((result != null) && (errorCode == 0))
      this.owner.callback.onPostResult(result.getResultCode());
    else if ((resultCode == 0) && (errorCode == 0))
      this.owner.callback.onPostResult(resultCode);
    else
      this.owner.callback.onPostResult(errorCode);
  }
}
