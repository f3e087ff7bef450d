/*
 * MStorageEvent keeping the MStorage that builds it as its loaded event.
 */
package com.tencent.mm.sdk.storage;

class StorageLoadedEvent extends MStorageEvent
{
  final MStorage storage;

  StorageLoadedEvent(MStorage storage)
  {
    this.storage = storage;
  }
}
