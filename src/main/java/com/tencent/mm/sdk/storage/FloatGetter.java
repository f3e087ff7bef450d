package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the getter for primitive float fields.
 */
final class FloatGetter
  implements CursorFieldHelper.IGetMethod
{
}
