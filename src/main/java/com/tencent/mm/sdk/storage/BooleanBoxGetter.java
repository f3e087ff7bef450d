/*
 * Registered by CursorFieldHelper as the IGetMethod entry for Boolean fields.
 */
package com.tencent.mm.sdk.storage;

final class BooleanBoxGetter
  implements CursorFieldHelper.IGetMethod
{
}
