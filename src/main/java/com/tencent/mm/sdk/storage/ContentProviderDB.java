/*
 * Abstract base declared as an ISQLiteDatabase; subclasses supply its behavior.
 */
package com.tencent.mm.sdk.storage;

public abstract class ContentProviderDB implements ISQLiteDatabase
{
}
