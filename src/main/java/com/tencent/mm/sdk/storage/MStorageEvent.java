/*
 * Abstract event base holding a counter, a Hashtable and a CopyOnWriteArraySet, which allows
 * iteration while it is modified.
 */
package com.tencent.mm.sdk.storage;

import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class MStorageEvent
{
  private int count = 0;
  private final Hashtable listenerMap = new Hashtable<>();
  private final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
}
