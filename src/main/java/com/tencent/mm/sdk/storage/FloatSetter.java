package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the setter for primitive float fields.
 */
final class FloatSetter
  implements CursorFieldHelper.ISetMethod
{
}
