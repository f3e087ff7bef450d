/*
 * Serializable description of the local module configuration: app build and version strings, a dat
 * file version, an SDK version, the module directory, and a map from module name to
 * LocalInfoRecord. ModuleUpdateChecker looks up, renames and removes module records through this
 * map. Fields start as empty strings and an empty map rather than null, but the setters accept any
 * value.
 */
package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalConfigDesc
  implements Serializable
{
  /**
   * A fixed serialVersionUID keeps saved instances readable after recompiling, provided the fields
   * stay compatible.
   */
  private static final long serialVersionUID = -4181054232097245845L;
  private String appBuildString = "";
  private String appVersionString = "";
  private String datFileVersionString = "";
  private Map<String, LocalInfoRecord> moduleDescMap = new HashMap();
  private String moduleDirectoryString = "";
  private String sDKVersionString = "";

  public String getAppBuildString()
  {
    return appBuildString;
  }

  public String getAppVersionString()
  {
    return appVersionString;
  }

  public String getDatFileVersionString()
  {
    return datFileVersionString;
  }

  public Map<String, LocalInfoRecord> getModuleDescMap()
  {
    // Returns the live map rather than a copy, so edits by callers such as ModuleUpdateChecker
    // change this object directly.
    return moduleDescMap;
  }

  public String getModuleDirectoryString()
  {
    return moduleDirectoryString;
  }

  public String getsDKVersionString()
  {
    return sDKVersionString;
  }

  public void setAppBuildString(String appBuildString)
  {
    this.appBuildString = appBuildString;
  }

  public void setAppVersionString(String appVersionString)
  {
    this.appVersionString = appVersionString;
  }

  public void setDatFileVersionString(String datFileVersionString)
  {
    this.datFileVersionString = datFileVersionString;
  }

  public void setModuleDescMap(Map<String, LocalInfoRecord> moduleDescMap)
  {
    // Replaces the map reference; callers should pass a non-null map because ModuleUpdateChecker
    // calls size and get on the result without a null check.
    this.moduleDescMap = moduleDescMap;
  }

  public void setModuleDirectoryString(String moduleDirectoryString)
  {
    this.moduleDirectoryString = moduleDirectoryString;
  }

  public void setsDKVersionString(String sDKVersionString)
  {
    this.sDKVersionString = sDKVersionString;
  }
}
