/*
 * Holds one global mutable string, which CacheSubmitter.reportAppDirs reads.
 */
package com.tencent.fifteen.publicLib.utils;

public class SharedStrings
{
  public static String text = "";
}
