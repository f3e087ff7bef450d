/*
 * Registered by CursorFieldHelper as the ISetMethod entry for Long fields.
 */
package com.tencent.mm.sdk.storage;

final class LongBoxSetter
  implements CursorFieldHelper.ISetMethod
{
}
