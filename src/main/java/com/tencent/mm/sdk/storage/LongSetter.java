/*
 * Registered by CursorFieldHelper as the ISetMethod entry for long fields.
 */
package com.tencent.mm.sdk.storage;

final class LongSetter
  implements CursorFieldHelper.ISetMethod
{
}
