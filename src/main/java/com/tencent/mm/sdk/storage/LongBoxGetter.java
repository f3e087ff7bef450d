/*
 * Registered by CursorFieldHelper as the IGetMethod entry for Long fields.
 */
package com.tencent.mm.sdk.storage;

final class LongBoxGetter
  implements CursorFieldHelper.IGetMethod
{
}
