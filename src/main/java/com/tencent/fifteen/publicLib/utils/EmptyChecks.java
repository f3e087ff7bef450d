/*
 * Checks collections, maps and strings for null or zero size, counting null as empty. The class
 * also exposes a shared static map, cache, which these methods don't touch.
 */
package com.tencent.fifteen.publicLib.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EmptyChecks
{
  public static final HashMap cache = new HashMap();

  public static boolean isEmptyCollection(Collection collection)
  {
    return (collection == null) || (collection.size() <= 0);
  }

  public static boolean isEmptyMap(Map map)
  {
    return (map == null) || (map.size() <= 0);
  }

  public static boolean isEmptyString(String str)
  {
    return (str == null) || (str.length() <= 0);
  }
}
