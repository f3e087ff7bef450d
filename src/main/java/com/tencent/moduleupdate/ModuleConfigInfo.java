package com.tencent.moduleupdate;

import java.io.File;

/**
 * What the module updater knows of the app and the player: set once by ModuleUpdateChecker.init.
 */
public class ModuleConfigInfo
{
  private String workPath = "";
  private String guid = "";
  private String appKey = "";
  private String channelId = "";
  private String platform = "";
  private String appVersion = "";
  private String appBuild = "";
  private String updateBuild = "";
  private String playerVersion = "";

  /**
   * Modules live in "modules" under the work path. The root ends with a separator, so a file name
   * or a module's relative path is appended to it as it is.
   */
  public String getModuleRootPath()
  {
    if (workPath.endsWith(File.separator))
    {
      return workPath + "modules" + File.separator;
    }
    return workPath + File.separator + "modules" + File.separator;
  }

  public String getWorkPath()
  {
    return workPath;
  }

  public void setWorkPath(String paramString)
  {
    workPath = paramString;
  }

  public String getGuid()
  {
    return guid;
  }

  public void setGuid(String paramString)
  {
    guid = paramString;
  }

  public String getAppKey()
  {
    return appKey;
  }

  public void setAppKey(String paramString)
  {
    appKey = paramString;
  }

  public String getChannelId()
  {
    return channelId;
  }

  public void setChannelId(String paramString)
  {
    channelId = paramString;
  }

  public String getPlatform()
  {
    return platform;
  }

  public void setPlatform(String paramString)
  {
    platform = paramString;
  }

  public String getAppVersion()
  {
    return appVersion;
  }

  public void setAppVersion(String paramString)
  {
    appVersion = paramString;
  }

  public String getAppBuild()
  {
    return appBuild;
  }

  public void setAppBuild(String paramString)
  {
    appBuild = paramString;
  }

  public String getUpdateBuild()
  {
    return updateBuild;
  }

  public void setUpdateBuild(String paramString)
  {
    updateBuild = paramString;
  }

  public String getPlayerVersion()
  {
    return playerVersion;
  }

  public void setPlayerVersion(String paramString)
  {
    playerVersion = paramString;
  }
}
