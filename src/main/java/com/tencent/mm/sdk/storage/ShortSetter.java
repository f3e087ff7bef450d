/*
 * Registered by CursorFieldHelper as the ISetMethod entry for short fields.
 */
package com.tencent.mm.sdk.storage;

final class ShortSetter
  implements CursorFieldHelper.ISetMethod
{
}
