package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the getter for primitive int fields.
 */
final class IntGetter
  implements CursorFieldHelper.IGetMethod
{
}
