package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the setter for String fields.
 */
final class StringSetter
  implements CursorFieldHelper.ISetMethod
{
}
