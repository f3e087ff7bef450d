package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the setter for boxed Short fields.
 */
final class ShortBoxSetter
  implements CursorFieldHelper.ISetMethod
{
}
