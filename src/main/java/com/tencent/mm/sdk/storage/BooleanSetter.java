package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the setter for primitive boolean fields.
 */
final class BooleanSetter
  implements CursorFieldHelper.ISetMethod
{
}
