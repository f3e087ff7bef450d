/*
 * MStorageEvent keeping the MStorage that builds it as its change event.
 */
package com.tencent.mm.sdk.storage;

class StorageChangeEvent extends MStorageEvent
{
  final MStorage storage;

  StorageChangeEvent(MStorage storage)
  {
    this.storage = storage;
  }
}
