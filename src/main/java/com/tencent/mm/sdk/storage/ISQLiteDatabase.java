/*
 * Interface implemented by ContentProviderDB; it declares no methods to implement.
 */
package com.tencent.mm.sdk.storage;

public abstract interface ISQLiteDatabase
{
}
