/*
 * Creates one manager lazily, under a class-level lock, on the first getInstance call; its checker
 * is built along with it and never replaced.
 */
package com.tencent.moduleupdate;

/**
 * Holds the one ModuleUpdateChecker of the process.
 */
public class ModuleUpdateManager
{
  private static ModuleUpdateManager instance;
  private final ModuleUpdateChecker checker = new ModuleUpdateChecker();

  public static synchronized ModuleUpdateManager getInstance()
  {
    if (instance == null)
    {
      instance = new ModuleUpdateManager();
    }
    return instance;
  }

  public ModuleUpdateChecker getChecker()
  {
    return checker;
  }
}
