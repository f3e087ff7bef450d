package com.tencent.fifteen.publicLib.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EmptyChecks
{
  public static final HashMap cache = new HashMap();

  public static boolean isEmptyCollection(Collection paramCollection)
  {
    // A null argument counts as empty, as in the two checks below.
    return (paramCollection == null) || (paramCollection.size() <= 0);
  }

  public static boolean isEmptyMap(Map paramMap)
  {
    return (paramMap == null) || (paramMap.size() <= 0);
  }

  public static boolean isEmptyString(String paramString)
  {
    return (paramString == null) || (paramString.length() <= 0);
  }
}
