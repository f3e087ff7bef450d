/*
 * Annotation type with no elements, so its uses carry no values.
 */
package com.tencent.mm.sdk.storage;

public abstract @interface MAutoDBFieldAnnotation
{
}
