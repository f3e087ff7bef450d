/*
 * Abstract MStorage subclass; it inherits the loaded and change events every MStorage creates.
 */
package com.tencent.mm.sdk.storage;

public abstract class MAutoStorage extends MStorage
{
}
