package com.tencent.moduleupdate;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local module config: the saved description of the finished modules (fileDesc.dat under the
 * module root) and the records of modules still being updated.
 */
public class LocalConfigManager
{
  private Context context;
  private final ModuleConfigInfo configInfo = new ModuleConfigInfo();
  private LocalConfigDesc localConfigDesc;
  private final Map<String, LocalInfoRecord> pendingRecordMap = new ConcurrentHashMap<String, LocalInfoRecord>();

  public Context getContext()
  {
    return context;
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  public ModuleConfigInfo getConfigInfo()
  {
    return configInfo;
  }

  /**
   * null until a config file is loaded or the first module is finished.
   */
  public LocalConfigDesc getLocalConfigDesc()
  {
    return localConfigDesc;
  }

  public Map<String, LocalInfoRecord> getPendingRecordMap()
  {
    return pendingRecordMap;
  }

  /**
   * Returns 0 when the file was read, 270 when it could not be read or holds no description.
   */
  public synchronized int loadConfigFile(String path)
  {
    ObjectInputStream in = null;
    try
    {
      in = new ObjectInputStream(new FileInputStream(path));
      localConfigDesc = (LocalConfigDesc) in.readObject();
      return 0;
    }
    catch (Exception e)
    {
      LogUtil.printTag("LocalConfigManager.java", 0, 40, "ModuleUpdate", "load config failed: " + e.toString());
      return 270;
    }
    finally
    {
      closeQuietly(in);
    }
  }

  /**
   * A loaded description fits when it was written for this module root and this player version.
   * Returns 0 when it fits, 287 without a description, 286 when it does not fit.
   */
  public synchronized int checkConfig()
  {
    if (localConfigDesc == null)
    {
      return 287;
    }
    if (!configInfo.getModuleRootPath().equals(localConfigDesc.getModuleDirectoryString())
        || !configInfo.getPlayerVersion().equals(localConfigDesc.getsDKVersionString()))
    {
      return 286;
    }
    return 0;
  }

  /**
   * Writes the description to path; returns 0, or 272 when it could not be written.
   */
  public synchronized int saveConfigFile(String path)
  {
    ObjectOutputStream out = null;
    try
    {
      if (localConfigDesc == null)
      {
        localConfigDesc = newConfigDesc();
      }
      new File(path).getParentFile().mkdirs();
      out = new ObjectOutputStream(new FileOutputStream(path));
      out.writeObject(localConfigDesc);
      out.close();
      return 0;
    }
    catch (Exception e)
    {
      LogUtil.printTag("LocalConfigManager.java", 0, 40, "ModuleUpdate", "save config failed: " + e.toString());
      return 272;
    }
    finally
    {
      closeQuietly(out);
    }
  }

  /**
   * Moves a pending record, now complete, into the description as finished and saves it. Returns
   * the save status.
   */
  public synchronized int finishModule(LocalInfoRecord record)
  {
    if (localConfigDesc == null)
    {
      localConfigDesc = newConfigDesc();
    }
    record.setIsUpdateOver(true);
    localConfigDesc.getModuleDescMap().put(record.getModuleNameString(), record);
    pendingRecordMap.remove(record.getModuleNameString());
    return saveConfigFile(configInfo.getModuleRootPath() + "fileDesc.dat");
  }

  /**
   * Forgets the module, deletes its files and saves the description.
   */
  public synchronized void removeModule(String moduleName)
  {
    pendingRecordMap.remove(moduleName);
    if (localConfigDesc == null)
    {
      return;
    }
    LocalInfoRecord record = localConfigDesc.getModuleDescMap().remove(moduleName);
    if (record != null)
    {
      // an empty relative path would be the module root itself
      if (record.getRelativePathString().length() > 0)
      {
        deleteFiles(new File(configInfo.getModuleRootPath() + record.getRelativePathString()));
      }
      saveConfigFile(configInfo.getModuleRootPath() + "fileDesc.dat");
    }
  }

  private LocalConfigDesc newConfigDesc()
  {
    LocalConfigDesc desc = new LocalConfigDesc();
    desc.setModuleDirectoryString(configInfo.getModuleRootPath());
    desc.setAppVersionString(configInfo.getAppVersion());
    desc.setAppBuildString(configInfo.getAppBuild());
    desc.setsDKVersionString(configInfo.getPlayerVersion());
    return desc;
  }

  static void deleteFiles(File file)
  {
    File[] children = file.listFiles();
    if (children != null)
    {
      for (File child : children)
      {
        deleteFiles(child);
      }
    }
    file.delete();
  }

  private static void closeQuietly(java.io.Closeable c)
  {
    if (c != null)
    {
      try
      {
        c.close();
      }
      catch (Exception e)
      {
      }
    }
  }
}
