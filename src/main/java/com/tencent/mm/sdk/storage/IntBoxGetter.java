package com.tencent.mm.sdk.storage;

/**
 * Registered in CursorFieldHelper as the getter for boxed Integer fields.
 */
final class IntBoxGetter
  implements CursorFieldHelper.IGetMethod
{
}
