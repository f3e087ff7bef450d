package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the getter for primitive short fields.
 */
final class ShortGetter
  implements CursorFieldHelper.IGetMethod
{
}
