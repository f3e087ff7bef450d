package com.tencent.moduleupdate;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

/**
 * Reports the outcome of module update steps, with the app and player identity of the config
 * manager. There is no report server for it: the reports go to the log.
 */
public class ModuleReporter
{
  private static ModuleReporter instance;
  private LocalConfigManager configManager;

  public static synchronized ModuleReporter getInstance()
  {
    if (instance == null)
    {
      instance = new ModuleReporter();
    }
    return instance;
  }

  public void setConfigManager(LocalConfigManager configManager)
  {
    this.configManager = configManager;
  }

  /**
   * code 0 is success, others the error; step 1 is the server request, 2 the local check or
   * rename, 3 the download.
   */
  public void report(int code, int step, int fileType, int size, String fromVersion, String toVersion,
      String moduleName, int timeCost)
  {
    StringBuilder sb = new StringBuilder();
    sb.append("code=").append(code).append("&step=").append(step).append("&type=").append(fileType)
        .append("&size=").append(size).append("&from=").append(fromVersion).append("&to=").append(toVersion)
        .append("&module=").append(moduleName).append("&cost=").append(timeCost);
    if (configManager != null)
    {
      ModuleConfigInfo info = configManager.getConfigInfo();
      sb.append("&guid=").append(info.getGuid()).append("&appkey=").append(info.getAppKey())
          .append("&platform=").append(info.getPlatform()).append("&appver=").append(info.getAppVersion())
          .append("&playerver=").append(info.getPlayerVersion());
    }
    LogUtil.printTag("ModuleReporter.java", 0, 40, "ModuleUpdate", "report: " + sb.toString());
  }
}
