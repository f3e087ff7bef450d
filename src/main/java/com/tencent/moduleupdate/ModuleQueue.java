package com.tencent.moduleupdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Modules queued for update, in the order they were asked for. An item stays queued until its
 * update has ended, so the same name is not queued twice meanwhile.
 */
public class ModuleQueue
{
  private final List<ModuleItem> modules = Collections.synchronizedList(new ArrayList<ModuleItem>());

  public List<ModuleItem> getModules()
  {
    return modules;
  }

  public void add(ModuleItem item)
  {
    modules.add(item);
  }

  public void remove(ModuleItem item)
  {
    modules.remove(item);
  }

  /**
   * Marks the first item the update task has not taken yet as taken and returns it; null when
   * there is none.
   */
  public ModuleItem takeNext()
  {
    synchronized (modules)
    {
      for (ModuleItem item : modules)
      {
        if (!item.isTaken())
        {
          item.setTaken(true);
          return item;
        }
      }
      return null;
    }
  }
}
