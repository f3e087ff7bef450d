package com.tencent.moduleupdate;

/**
 * A module waiting in the update queue: its name, the version asked for, and whether the update
 * task has already taken it.
 */
public class ModuleItem
{
  private String name = "";
  private String version = "";
  private boolean taken = false;

  public String getName()
  {
    return name;
  }

  public void setName(String paramString)
  {
    name = paramString;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String paramString)
  {
    version = paramString;
  }

  public boolean isTaken()
  {
    return taken;
  }

  public void setTaken(boolean paramBoolean)
  {
    taken = paramBoolean;
  }
}
