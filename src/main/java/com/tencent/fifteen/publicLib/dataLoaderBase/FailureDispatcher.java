/*
 * Runs on the main looper to report a failed load to the loader's listener, always through
 * onLoadEnd with a null result. When the context is an Activity, serverErr 300 first shows the
 * kicked dialog, and 30 shows the account error dialog and is followed by onInvalidAccount.
 */
package com.tencent.fifteen.publicLib.dataLoaderBase;

import android.app.Activity;

import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.util.Logger;

class FailureDispatcher
implements Runnable
{
  final BaseDataLoader loader;
  private final String errorMessage;
  private final int error;
  private final int serverErr;
  private final boolean fromCache;
  private final String url;

  FailureDispatcher(BaseDataLoader loader, boolean fromCache, int serverErr, int error, String url, String errorMessage)
  {
    this.loader = loader;
    this.fromCache = fromCache;
    this.serverErr = serverErr;
    this.error = error;
    this.url = url;
    this.errorMessage = errorMessage;
  }

  @Override
  public void run() {
    // Only remote failures mark the loader as dispatching.
    if (!this.fromCache) {
      this.loader.dispatching = true;
    }
    Logger.d("------", "serverErr  is  " + this.serverErr + "  error =" + this.error + ", mContext -> " + loader.context + ", reqUrl -> " + this.url);
    // Both dialog cases need an Activity; with any other context the failure takes the plain path
    // at the end.
    if ((this.serverErr == 300) && (loader.context instanceof Activity)) {
      LoginManager.getInstance().showKickedDialog((Activity)loader.context, this.loader);
      this.loader.listener.onLoadEnd(this.loader, null, this.error, this.serverErr, this.errorMessage, this.fromCache);
      return;
    }
    if ((this.serverErr == 30) && (loader.context instanceof Activity)) {
      LoginManager.getInstance().showAccountErrorDialog((Activity)loader.context, this.loader);
      this.loader.listener.onLoadEnd(this.loader, null, this.error, this.serverErr, this.errorMessage, this.fromCache);
      // Called after onLoadEnd, only for serverErr 30.
      this.loader.listener.onInvalidAccount();
      return;
    }
    this.loader.listener.onLoadEnd(this.loader, null, this.error, this.serverErr, this.errorMessage, this.fromCache);
    this.loader.dispatching = false;
  }
}
