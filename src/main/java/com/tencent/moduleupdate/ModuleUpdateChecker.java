/*
 * Coordinates module updates: init stores app and device settings in a LocalConfigManager, loads
 * the saved fileDesc.dat from the module root, and starts an UpdateTask and an UpdateThread that
 * share that manager and a ModuleQueue. updateModule, under a lock, first tries to reconcile an
 * existing record by renaming its directory to the requested version, then registers a pending
 * record and queues the module, and finally wakes the UpdateTask if it is waiting.
 * getModuleFilePath and getModulePath answer only for modules whose record is marked finished and
 * whose directory and files exist on disk, returning an empty string otherwise.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ModuleUpdateChecker
{
  /**
   * Set by init and passed to configManager; initLocalConfigInfo reads app version data only when
   * it is non-null.
   */
  private Context context;
  private LocalConfigManager configManager = new LocalConfigManager();
  /**
   * True only after loadLocalConfig both read and checked the file; while false, updateModule
   * skips renameModuleVersion.
   */
  private boolean configLoaded = false;
  private UpdateThread caculateThread;
  /**
   * Set true by updateModule and back to false when it wakes a waiting task; setBusy lets other
   * code change it.
   */
  private boolean busy;
  /**
   * Once true, a later init call only logs and returns 0.
   */
  private boolean initialized;
  /**
   * Serializes the record and queue changes in updateModule between callers.
   */
  private Lock lock = new ReentrantLock();
  private ModuleQueue moduleQueue = new ModuleQueue();
  private UpdateTask updateTask;

  /**
   * Wires the worker thread, the reporter singleton and the task to the same configManager and
   * moduleQueue; init later calls startWork on the task and the thread.
   */
  public ModuleUpdateChecker()
  {
    caculateThread = new UpdateThread(configManager, moduleQueue);
    ModuleReporter.getInstance().setConfigManager(configManager);
    updateTask = new UpdateTask(caculateThread, configManager, moduleQueue, this);
  }

  /**
   * Adds the module unless an item with the same name is already queued; versions are not
   * compared, so a queued item keeps its earlier version and the new one is dropped. moduleName
   * must be non-null, as equals is called on it.
   */
  private void enqueueModule(String moduleName, String moduleVersion)
  {
    for (int i = 0; i < moduleQueue.getModules().size(); i++)
    {
      if (moduleName.equals(((ModuleItem) moduleQueue.getModules().get(i)).getName()))
      {
        LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate",
            "\u6a21\u5757\u540d\u5df2\u5b58\u5728\u961f\u5217\u4e2d\uff0c\u5ffd\u7565 " + moduleName);
        return;
      }
    }
    ModuleItem item = new ModuleItem();
    item.setName(moduleName);
    item.setVersion(moduleVersion);
    moduleQueue.add(item);
  }

  public LocalConfigManager getConfigManager()
  {
    return configManager;
  }

  /**
   * Returns the full path of one file in a finished module, or an empty string when either name is
   * empty, no config is loaded, the module has no record, its update is not over, its directory is
   * missing, or the file is absent or not a regular file. Example: root /r/, relative path m/1.0
   * and file a.so give /r/m/1.0/a.so.
   */
  public String getModuleFilePath(String moduleName, String fileName)
  {
    String path;
    if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(fileName) && configManager.getLocalConfigDesc() != null)
    {
      LocalInfoRecord record = configManager.getLocalConfigDesc().getModuleDescMap().get(moduleName);
      if (record == null)
      {
        path = "";
      }
      else if (!record.getIsUpdateOver())
      {
        path = "";
      }
      else
      {
        // Root and relative path are joined by plain concatenation, so the separator between them
        // must already be in one of the two strings.
        String moduleDir = configManager.getConfigInfo().getModuleRootPath() + record.getRelativePathString();
        File file = new File(moduleDir);
        if (file.isDirectory() && file.exists())
        {
          // A separator is added only when the directory lacks one, so dir and dir/ both lead to
          // dir/fileName.
          if (!moduleDir.endsWith(File.separator))
          {
            path = moduleDir + File.separator + fileName;
          }
          else
          {
            path = moduleDir + fileName;
          }
          File moduleFile = new File(path);
          if (!moduleFile.exists())
          {
            path = "";
          }
          else if (!moduleFile.isFile())
          {
            path = "";
          }
        }
        else
        {
          path = "";
        }
      }
    }
    else
    {
      path = "";
    }
    return path;
  }

  /**
   * Returns the module directory only if every listed file exists in it as a regular file; an
   * empty list, an empty record map, an unfinished record or a missing directory gives an empty
   * string. The result keeps whatever trailing separator the relative path had.
   */
  public String getModulePath(String moduleName, List<String> fileNames)
  {
    String moduleDir;
    if (!TextUtils.isEmpty(moduleName) && fileNames != null && fileNames.size() > 0 && configManager.getLocalConfigDesc() != null)
    {
      Map<String, LocalInfoRecord> moduleDescMap = configManager.getLocalConfigDesc().getModuleDescMap();
      if (moduleDescMap.size() <= 0)
      {
        moduleDir = "";
      }
      else
      {
        LocalInfoRecord record = moduleDescMap.get(moduleName);
        if (record != null && moduleName != null && fileNames != null && fileNames.size() > 0)
        {
          if (!record.getIsUpdateOver())
          {
            moduleDir = "";
          }
          else
          {
            moduleDir = configManager.getConfigInfo().getModuleRootPath() + record.getRelativePathString();
            File file = new File(moduleDir);
            if (file.isDirectory() && file.exists())
            {
              for (int i = 0; i < fileNames.size(); i++)
              {
                File moduleFile;
                if (!moduleDir.endsWith(File.separator))
                {
                  moduleFile = new File(moduleDir + File.separator + fileNames.get(i));
                }
                else
                {
                  moduleFile = new File(moduleDir + fileNames.get(i));
                }
                // The check stops at the first bad file: with a.so present and b.so absent, the
                // list [a.so, b.so] gives an empty string.
                if (!moduleFile.exists())
                {
                  return "";
                }
                if (!moduleFile.isFile())
                {
                  return "";
                }
              }
              return moduleDir;
            }
            // Reached only when the directory is missing.
            moduleDir = "";
          }
        }
        else
        {
          moduleDir = "";
        }
      }
    }
    else
    {
      moduleDir = "";
    }
    return moduleDir;
  }

  /**
   * Returns 0 on success, loadLocalConfig's code when it is neither 0 nor 280, or 12288 when a
   * worker start is interrupted. After a load failure the checker stays uninitialized, so init may
   * be called again.
   */
  public int init(String workPath, String appKey, int platform, String channelId, String guid, Context context)
  {
    int ret = 0;
    if (initialized)
    {
      LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate",
          "\u6a21\u5757\u5347\u7ea7\u5df2\u7ecf\u521d\u59cb\u5316\uff0c\u4e0d\u80fd\u591a\u6b21\u521d\u59cb\u5316");
    }
    else
    {
      this.context = context;
      // These settings are stored before loading because the load reads its directory from the
      // same config info.
      configManager.setContext(this.context);
      configManager.getConfigInfo().setWorkPath(workPath);
      configManager.getConfigInfo().setGuid(guid);
      configManager.getConfigInfo().setAppKey(appKey);
      configManager.getConfigInfo().setChannelId(channelId);
      // The platform is kept as its decimal text, e.g. 3 becomes "3".
      configManager.getConfigInfo().setPlatform(Integer.toString(platform));
      initLocalConfigInfo();
      ret = loadLocalConfig(configManager.getConfigInfo().getModuleRootPath());
      // 280, the no-file case, is handled like 0: the workers still start, and 280 is returned to
      // the caller.
      if (ret != 0 && ret != 280)
      {
        LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate",
            "load local config file failed. filepath:" + configManager.getConfigInfo().getModuleRootPath() + " erro:" + ret);
      }
      else
      {
        try
        {
          // The task starts before the thread; if the task's start is interrupted, the thread's
          // start is skipped and the code becomes 12288.
          updateTask.startWork();
          caculateThread.startWork();
        }
        catch (InterruptedException e1)
        {
          e1.printStackTrace();
          ret = 12288;
          LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate", "thread start failed, erro:" + 12288);
        }
        catch (Throwable e1)
        {
          // other start failures are ignored; the checker still counts as initialized
        }
        // Set even when 12288 is returned, so a later init call is refused.
        initialized = true;
      }
    }
    return ret;
  }

  /**
   * Fills the app version, build numbers and player version from the installed app. It reaches the
   * config info through the ModuleUpdateManager singleton's checker rather than this instance's
   * configManager, and these match only when that singleton holds this checker.
   */
  private void initLocalConfigInfo()
  {
    ModuleConfigInfo configInfo = ModuleUpdateManager.getInstance().getChecker().getConfigManager().getConfigInfo();
    if (configInfo != null)
    {
      try
      {
        if (context != null)
        {
          String appVersionName = VcSystemInfo.getAppVersionName(context);
          configInfo.setAppVersion(Utils.getAppVersion(appVersionName));
          configInfo.setAppBuild(String.valueOf(Utils.getBuildNumber(appVersionName)));
          // appBuild and updateBuild receive the same build number, each turned into text with
          // String.valueOf.
          configInfo.setUpdateBuild(String.valueOf(Utils.getBuildNumber(appVersionName)));
          configInfo.setPlayerVersion(PlayerStrategy.getPlayerVersion());
        }
      }
      catch (Throwable e2)
      {
        // Any failure here is only logged; fields not yet set stay as they were and init carries
        // on.
        LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate",
            "\u521d\u59cb\u5316\u672c\u5730\u4fe1\u606f\u5931\u8d25\uff1a" + e2.toString());
      }
    }
  }

  public boolean isBusy()
  {
    return busy;
  }

  /**
   * Reads dirPath plus fileDesc.dat, so dirPath must end with a separator. Returns 0 when the file
   * reads and passes checkConfig, 280 when there is no file, 271 when deleting a bad file throws,
   * and otherwise the non-zero code from loadConfigFile or checkConfig after deleting the file.
   * Only the 0 case sets configLoaded.
   */
  private int loadLocalConfig(String dirPath)
  {
    String configPath = dirPath + "fileDesc.dat";
    File file = new File(configPath);
    int ret;
    if (file.isFile() && file.exists())
    {
      ret = configManager.loadConfigFile(configPath);
      // one retry when the first read fails
      if (ret != 0)
      {
        ret = configManager.loadConfigFile(configPath);
      }
      if (ret == 0)
      {
        // A file that reads but fails this check is deleted, just like an unreadable one.
        ret = configManager.checkConfig();
        if (ret == 0)
        {
          configLoaded = true;
        }
        else
        {
          try
          {
            // The result of delete is not checked; only a thrown exception changes the return
            // value to 271.
            file.delete();
          }
          catch (Exception e1)
          {
            return 271;
          }
          LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate",
              "\u914d\u7f6e\u6587\u4ef6\u4fe1\u606f\u4e0d\u914d\u7f6e,ret: " + ret + " path:" + dirPath);
          configLoaded = false;
        }
      }
      else
      {
        try
        {
          file.delete();
        }
        catch (Exception e1)
        {
          return 271;
        }
        configLoaded = false;
      }
    }
    else
    {
      LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate", "config file not exist, path:" + dirPath);
      ret = 280;
    }
    return ret;
  }

  /**
   * Builds a fresh record marked unfinished, with size 0, file type 1 and one LocalFileInfo per
   * name carrying the requested version, and stores it in the manager's pending map under
   * moduleName. It always returns 0; fileNames must be non-null, since its length is read.
   */
  private int registerModule(String moduleName, String moduleVersion, String[] fileNames)
  {
    LocalInfoRecord record = new LocalInfoRecord();
    record.setModuleNameString(moduleName);
    record.setModuleVersionString(moduleVersion);
    record.setModuleSize(0);
    record.setIsUpdateOver(false);
    record.setFileType(1);
    record.setFileNumber(fileNames.length);
    if (record.getFileType() == 1)
    {
      Map<String, LocalFileInfo> fileInfos = new HashMap<>();
      for (int i = 0; i < fileNames.length; i++)
      {
        LocalFileInfo info = new LocalFileInfo();
        info.setFileNamesString(fileNames[i]);
        info.setFileVersionString(moduleVersion);
        // Repeated names share one map entry while fileNumber still counts each one, e.g. [a, a]
        // gives a count of 2 and one entry.
        fileInfos.put(fileNames[i], info);
      }
      record.setFileInfosMap(fileInfos);
    }
    configManager.getPendingRecordMap().put(moduleName, record);
    return 0;
  }

  /**
   * Brings an existing record to the requested version: when every requested file is already
   * recorded and only the version differs, it renames the module directory, updates the record and
   * file versions, saves fileDesc.dat and reports the change. It returns 0 if the version already
   * matches, 287 with no config, 267 with no records, 283 with no record for the module, and 281
   * when a file is unknown, the name list is null or empty, the directory is missing or the rename
   * fails.
   */
  private int renameModuleVersion(String moduleName, String moduleVersion, String[] fileNames)
  {
    int ret;
    if (configManager.getLocalConfigDesc() == null)
    {
      ret = 287;
    }
    else
    {
      Map<String, LocalInfoRecord> moduleDescMap = configManager.getLocalConfigDesc().getModuleDescMap();
      if (moduleDescMap.size() <= 0)
      {
        ret = 267;
      }
      else
      {
        LocalInfoRecord record = moduleDescMap.get(moduleName);
        if (record == null)
        {
          ret = 283;
        }
        else
        {
          Map<String, LocalFileInfo> fileInfosMap = record.getFileInfosMap();
          if (fileNames != null && fileNames.length > 0)
          {
            for (String fileName : fileNames)
            {
              if (fileInfosMap.get(fileName) == null)
              {
                return 281;
              }
            }
            if (!moduleVersion.equals(record.getModuleVersionString()))
            {
              // String.replace changes every occurrence, e.g. mod/1.0 going from 1.0 to 1.1
              // becomes mod/1.1, and 1.0/lib1.0 becomes 1.1/lib1.1; a path without the old version
              // text stays the same.
              String newRelativePath = record.getRelativePathString().replace(record.getModuleVersionString(), moduleVersion);
              String oldVersion = record.getModuleVersionString();
              String oldPath = configManager.getConfigInfo().getModuleRootPath() + record.getRelativePathString();
              String newPath = configManager.getConfigInfo().getModuleRootPath() + newRelativePath;
              File file = new File(oldPath);
              // The record changes only after the directory rename succeeds, so a failed rename
              // leaves both disk and record on the old version.
              if (file.isDirectory())
              {
                if (!file.renameTo(new File(newPath)))
                {
                  return 281;
                }
                record.setRelativePathString(newRelativePath);
                record.setModuleVersionString(moduleVersion);
                // Only the requested files take the new version; other recorded files keep theirs.
                for (String fileName : fileNames)
                {
                  LocalFileInfo info = fileInfosMap.get(fileName);
                  if (info != null)
                  {
                    info.setFileVersionString(moduleVersion);
                  }
                }
                LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate",
                    "\u6a21\u5757\u540d\uff1a" + record.getModuleNameString()
                    + "\uff1b \u9519\u8bef\u7248\u672c\u53f7\uff1a" + oldVersion
                    + "\uff1b \u65b0\u7248\u672c\u53f7\uff1a" + record.getModuleVersionString());
                // The save comes after the in-memory record has changed, and the report below is
                // sent whatever the save returns; the save's code is what the method returns.
                ret = configManager.saveConfigFile(configManager.getConfigInfo().getModuleRootPath() + "fileDesc.dat");
                // one retry when the first write fails
                if (ret != 0)
                {
                  ret = configManager.saveConfigFile(configManager.getConfigInfo().getModuleRootPath() + "fileDesc.dat");
                }
                ModuleReporter.getInstance().report(285, 2, 1, 0, oldVersion, record.getModuleVersionString(),
                    record.getModuleNameString(), 0);
                return ret;
              }
              return 281;
            }
            return 0;
          }
          ret = 281;
        }
      }
    }
    return ret;
  }

  public void removeModule(String moduleName)
  {
    configManager.removeModule(moduleName);
  }

  public void setBusy(boolean busy)
  {
    this.busy = busy;
  }

  /**
   * After registering and queueing the module, returns 0, 283 or 281; any other rename code is
   * returned without registering or queueing. With no config loaded it registers and queues
   * directly and returns 0. Example: a module missing from the loaded config gets 283 from the
   * rename step, then a pending record is added, the module is queued and 283 is returned.
   */
  public int updateModule(String moduleName, String moduleVersion, String[] fileNames)
  {
    lock.lock();
    int ret;
    try
    {
      if (this.configLoaded)
      {
        ret = renameModuleVersion(moduleName, moduleVersion, fileNames);
        if (281 == ret)
        {
          // On 281 the module's current record is removed from the loaded config, so only the
          // pending record registered next remains for it.
          configManager.getLocalConfigDesc().getModuleDescMap().remove(moduleName);
        }
        // The finally below releases the lock on this early exit.
        if (ret != 0 && ret != 283 && 281 != ret)
        {
          return ret;
        }
      }
      else
      {
        ret = 0;
      }
      registerModule(moduleName, moduleVersion, fileNames);
      enqueueModule(moduleName, moduleVersion);
    }
    finally
    {
      lock.unlock();
    }
    // The wake-up step runs after the first lock is released, so another update can register while
    // the task is being woken.
    long currentTimeMillis = System.currentTimeMillis();
    LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate", "\u5f00\u59cb\u65f6\u95f4\uff1a" + currentTimeMillis);
    try
    {
      // updateTask.lock guards the waiting flag; busy is set true and cleared again only when a
      // waiting task is woken, so it stays true if the task was already running.
      updateTask.lock.lock();
      busy = true;
      if (updateTask.waiting)
      {
        LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate",
            "cgi\u7ebf\u7a0b\u4e3await\u72b6\u6001\uff0c\u5524\u9192\u7ebf\u7a0b");
        busy = false;
        // waiting is cleared under waitLock before notify, so the woken task sees the change;
        // notify wakes at most one thread waiting on waitLock.
        synchronized (updateTask.waitLock)
        {
          updateTask.waiting = false;
          updateTask.waitLock.notify();
        }
      }
    }
    catch (Exception e1)
    {
    }
    finally
    {
      updateTask.lock.unlock();
    }
    LogUtil.printTag("CheckFile.java", 0, 40, "ModuleUpdate",
        "\u8017\u65f6\u65f6\u95f4\uff1a" + (System.currentTimeMillis() - currentTimeMillis));
    // Returns the code from the record phase; the wake-up step never changes it.
    return ret;
  }
}
