/*
 * Registered by CursorFieldHelper as the IGetMethod entry for long fields.
 */
package com.tencent.mm.sdk.storage;

final class LongGetter
  implements CursorFieldHelper.IGetMethod
{
}
