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

  public void setWorkPath(String workPath)
  {
    this.workPath = workPath;
  }

  public String getGuid()
  {
    return guid;
  }

  public void setGuid(String guid)
  {
    this.guid = guid;
  }

  public String getAppKey()
  {
    return appKey;
  }

  public void setAppKey(String appKey)
  {
    this.appKey = appKey;
  }

  public String getChannelId()
  {
    return channelId;
  }

  public void setChannelId(String channelId)
  {
    this.channelId = channelId;
  }

  public String getPlatform()
  {
    return platform;
  }

  public void setPlatform(String platform)
  {
    this.platform = platform;
  }

  public String getAppVersion()
  {
    return appVersion;
  }

  public void setAppVersion(String appVersion)
  {
    this.appVersion = appVersion;
  }

  public String getAppBuild()
  {
    return appBuild;
  }

  public void setAppBuild(String appBuild)
  {
    this.appBuild = appBuild;
  }

  public String getUpdateBuild()
  {
    return updateBuild;
  }

  public void setUpdateBuild(String updateBuild)
  {
    this.updateBuild = updateBuild;
  }

  public String getPlayerVersion()
  {
    return playerVersion;
  }

  public void setPlayerVersion(String playerVersion)
  {
    this.playerVersion = playerVersion;
  }
}
