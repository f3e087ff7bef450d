/*
 * Registered by CursorFieldHelper as the ISetMethod entry for double fields.
 */
package com.tencent.mm.sdk.storage;

final class DoubleSetter
  implements CursorFieldHelper.ISetMethod
{
}
