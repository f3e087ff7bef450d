package com.tencent.moduleupdate;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player SDK's short entry to the module updater (ModuleUpdateManager's checker). The checker
 * is set up on first use, once the SDK has its application context, with the app's files
 * directory as work path.
 */
public class ModuleUpdateFacade
{
  private static boolean initialized = false;

  private static synchronized ModuleUpdateChecker checker()
  {
    ModuleUpdateChecker checker = ModuleUpdateManager.getInstance().getChecker();
    Context context = TencentVideo.getApplicationContext();
    if (!initialized && context != null)
    {
      int ret = checker.init(context.getFilesDir().getAbsolutePath(), TVK_SDKMgr.getAppKey(),
          Utils.optInt(PlayerStrategy.getPlatform(), 0), PlayerStrategy.getPlayerChannelId(),
          TencentVideo.getStaGuid(), context);
      // 280 (nothing saved yet) and 12288 also leave the checker initialised; any other failed
      // load does not, so the next use tries again
      initialized = ret == 0 || ret == 280 || ret == 12288;
    }
    return checker;
  }

  /**
   * Hands the "module_update" part of the player config to the updater: a list of
   * {"name":..,"version":..,"files":[file names]}, each asked for at that version. A config
   * without it changes nothing.
   */
  public static void updateModules(String config)
  {
    try
    {
      JSONArray modules = new JSONObject(config).optJSONArray("module_update");
      if (modules == null)
      {
        return;
      }
      ModuleUpdateChecker checker = checker();
      for (int i = 0; i < modules.length(); i++)
      {
        JSONObject module = modules.getJSONObject(i);
        JSONArray files = module.optJSONArray("files");
        String[] fileNames = new String[files == null ? 0 : files.length()];
        for (int j = 0; j < fileNames.length; j++)
        {
          fileNames[j] = files.getString(j);
        }
        checker.updateModule(module.getString("name"), module.getString("version"), fileNames);
      }
    }
    catch (JSONException e)
    {
      LogUtil.printTag("ModuleUpdateFacade.java", 0, 40, "ModuleUpdate", "module config: " + e.toString());
    }
  }

  /**
   * Path of fileName in the finished module moduleName, or "" when it is not there.
   */
  public static String getModuleFilePath(String moduleName, String fileName)
  {
    return checker().getModuleFilePath(moduleName, fileName);
  }
}
