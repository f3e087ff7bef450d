/*
 * Registered by CursorFieldHelper as the ISetMethod entry for Boolean fields.
 */
package com.tencent.mm.sdk.storage;

final class BooleanBoxSetter
  implements CursorFieldHelper.ISetMethod
{
}
