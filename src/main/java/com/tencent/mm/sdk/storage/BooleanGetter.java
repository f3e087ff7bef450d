/*
 * Registered by CursorFieldHelper as the IGetMethod entry for boolean fields.
 */
package com.tencent.mm.sdk.storage;

final class BooleanGetter
  implements CursorFieldHelper.IGetMethod
{
}
