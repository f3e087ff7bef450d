/*
 * Abstract storage base; each instance creates its own loaded and change event objects, each
 * holding a reference back to it.
 */
package com.tencent.mm.sdk.storage;

public abstract class MStorage
{
  private final MStorageEvent loadedEvent = new StorageLoadedEvent(this);
  private final MStorageEvent changeEvent = new StorageChangeEvent(this);

  public static abstract interface IOnStorageChange
  {
  }

  public static abstract interface IOnStorageLoaded
  {
  }
}
