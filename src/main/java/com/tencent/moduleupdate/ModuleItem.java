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

  public void setName(String name)
  {
    this.name = name;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public boolean isTaken()
  {
    return taken;
  }

  public void setTaken(boolean taken)
  {
    this.taken = taken;
  }
}
