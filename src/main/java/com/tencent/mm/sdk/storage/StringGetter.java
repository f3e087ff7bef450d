package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the getter for String fields.
 */
final class StringGetter
  implements CursorFieldHelper.IGetMethod
{
}
