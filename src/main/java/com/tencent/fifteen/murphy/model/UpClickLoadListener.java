/*
 * Turns the up-click loader's completion into one integer for UpClickModel's callback.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.community.UpCallbackPO;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class UpClickLoadListener
  implements BaseDataLoader.LoaderListener
{
  final UpClickModel owner;

  UpClickLoadListener(UpClickModel owner)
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
    onUpClickLoaded(loader, (UpCallbackPO)data, errorCode, resultCode, message, fromCache);
  }

  public void onUpClickLoaded(BaseDataLoader loader, UpCallbackPO result, int errorCode, int resultCode, String message, boolean fromCache)
  {
    // A result reports its own code; with none, resultCode 43 is passed through and any other
    // value becomes 1, so errorCode is never reported.
    if (result != null)
      this.owner.callback.onUpClickResult(result.getResultCode());
    else if (resultCode == 43)
      this.owner.callback.onUpClickResult(resultCode);
    else
      this.owner.callback.onUpClickResult(1);
  }
}
