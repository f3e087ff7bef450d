package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the getter for boxed Double fields.
 */
final class DoubleBoxGetter
  implements CursorFieldHelper.IGetMethod
{
}
