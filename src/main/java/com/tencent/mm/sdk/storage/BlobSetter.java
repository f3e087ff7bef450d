/*
 * Registered by CursorFieldHelper as the ISetMethod entry for byte[] fields.
 */
package com.tencent.mm.sdk.storage;

final class BlobSetter
  implements CursorFieldHelper.ISetMethod
{
}
