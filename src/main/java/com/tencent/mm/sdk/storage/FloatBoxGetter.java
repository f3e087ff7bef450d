package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the getter for boxed Float fields.
 */
final class FloatBoxGetter
  implements CursorFieldHelper.IGetMethod
{
}
