/*
 * Forwards the result of a support request to the owning SupportPostModel's callback and ignores
 * begin and invalid-account events.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.SupportResult;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class AttentionLoadListener
  implements BaseDataLoader.LoaderListener
{
  final SupportPostModel owner;

  AttentionLoadListener(SupportPostModel owner)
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
    onMessageLoaded(loader, (SupportResult)data, errorCode, resultCode, message, fromCache);
  }

  public void onMessageLoaded(BaseDataLoader loader, SupportResult result, int errorCode, int resultCode, String message, boolean fromCache)
  {
    // A non-null result with both codes 0 reports the result's own code; otherwise errorCode is
    // passed on, which is 0 when only resultCode failed. The owner's callback must be set, as it
    // is called without a check.
    if ((result != null) && (errorCode == 0) && (resultCode == 0))
      this.owner.callback.onSupported(result.getResultCode());
    else
      this.owner.callback.onSupported(errorCode);
  }
}
