/*
 * Interface implemented by IAutoDBItem; it declares no methods.
 */
package com.tencent.mm.sdk.storage;

public abstract interface MDBItem
{
}
