/*
 * Registered by CursorFieldHelper as the ISetMethod entry for Double fields.
 */
package com.tencent.mm.sdk.storage;

final class DoubleBoxSetter
  implements CursorFieldHelper.ISetMethod
{
}
