/*
 * Registered by CursorFieldHelper as the IGetMethod entry for double fields.
 */
package com.tencent.mm.sdk.storage;

final class DoubleGetter
  implements CursorFieldHelper.IGetMethod
{
}
