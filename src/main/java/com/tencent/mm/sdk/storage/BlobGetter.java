package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the getter for byte[] fields.
 */
final class BlobGetter
  implements CursorFieldHelper.IGetMethod
{
}
