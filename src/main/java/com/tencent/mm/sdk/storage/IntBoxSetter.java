/*
 * Registered by CursorFieldHelper as the ISetMethod entry for Integer fields.
 */
package com.tencent.mm.sdk.storage;

final class IntBoxSetter
  implements CursorFieldHelper.ISetMethod
{
}
