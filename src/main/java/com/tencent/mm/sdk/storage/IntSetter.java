/*
 * Registered by CursorFieldHelper as the ISetMethod entry for int fields.
 */
package com.tencent.mm.sdk.storage;

final class IntSetter
  implements CursorFieldHelper.ISetMethod
{
}
