/*
 * Delivers a parsed result on the main looper: deliverResult first, then onLoadEnd with error 0,
 * marking the loader as dispatching for remote results.
 */
package com.tencent.fifteen.publicLib.dataLoaderBase;

class SuccessDispatcher
implements Runnable
{
  final BaseDataLoader loader;
  private final Object data;
  private final boolean fromCache;

  SuccessDispatcher(BaseDataLoader loader, boolean fromCache, Object data)
  {
    this.loader = loader;
    this.fromCache = fromCache;
    this.data = data;
  }

  @Override
  public void run()
  {
    if (!this.fromCache) {
      this.loader.dispatching = true;
    }
    this.loader.deliverResult(this.data);
    if (this.loader.listener != null) {
      this.loader.listener.onLoadEnd(this.loader, this.data, 0, 0, null, this.fromCache);
    }
    // Cleared once delivery ends, for cache and remote results alike.
    this.loader.dispatching = false;
  }
}
