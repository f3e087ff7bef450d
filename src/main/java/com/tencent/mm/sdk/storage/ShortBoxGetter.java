/*
 * Registered by CursorFieldHelper as the IGetMethod entry for Short fields.
 */
package com.tencent.mm.sdk.storage;

final class ShortBoxGetter
  implements CursorFieldHelper.IGetMethod
{
}
