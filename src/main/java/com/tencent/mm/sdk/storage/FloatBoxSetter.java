package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the setter for boxed Float fields.
 */
final class FloatBoxSetter
  implements CursorFieldHelper.ISetMethod
{
}
