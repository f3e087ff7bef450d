package com.tencent.moduleupdate;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The cgi thread: takes queued modules one by one, asks the module server where each file of the
 * asked version is, and hands the module to the UpdateThread to fetch. With nothing queued it
 * waits on waitLock until ModuleUpdateChecker.updateModule wakes it. lock guards the check of the
 * queue against the setting of waiting.
 */
public class UpdateTask
  implements Runnable
{
  // Placeholder host of the player's config CGIs; the "fifteen.server" setting points it elsewhere.
  private static final String MODULE_HOST = "http://config.example";
  public final Lock lock = new ReentrantLock();
  public volatile boolean waiting = false;
  public final Object waitLock = new Object();
  private final UpdateThread updateThread;
  private final LocalConfigManager configManager;
  private final ModuleQueue moduleQueue;
  private final ModuleUpdateChecker checker;
  private final CountDownLatch started = new CountDownLatch(1);

  public UpdateTask(UpdateThread updateThread, LocalConfigManager configManager, ModuleQueue moduleQueue,
      ModuleUpdateChecker checker)
  {
    this.updateThread = updateThread;
    this.configManager = configManager;
    this.moduleQueue = moduleQueue;
    this.checker = checker;
  }

  /**
   * Starts the thread and returns once it runs.
   */
  public void startWork()
    throws InterruptedException
  {
    Thread thread = new Thread(this, "ModuleUpdateTask");
    thread.setDaemon(true);
    thread.start();
    started.await();
  }

  @Override
  public void run()
  {
    started.countDown();
    try
    {
      while (true)
      {
        ModuleItem item = nextItem();
        if (item != null)
        {
          handle(item);
        }
      }
    }
    catch (InterruptedException e)
    {
      LogUtil.printTag("UpdateTask.java", 0, 40, "ModuleUpdate", "update task interrupted");
    }
  }

  /**
   * The next module not yet taken, or null after a wait for updateModule to queue one.
   */
  private ModuleItem nextItem()
    throws InterruptedException
  {
    lock.lock();
    try
    {
      ModuleItem item = moduleQueue.takeNext();
      if (item != null)
      {
        return item;
      }
      waiting = true;
      checker.setBusy(false);
    }
    finally
    {
      lock.unlock();
    }
    synchronized (waitLock)
    {
      while (waiting)
      {
        waitLock.wait();
      }
    }
    return null;
  }

  private void handle(ModuleItem item)
  {
    LocalInfoRecord record = configManager.getPendingRecordMap().get(item.getName());
    if (record == null)
    {
      moduleQueue.remove(item);
      return;
    }
    String[] fileNames = record.getFileInfosMap().keySet().toArray(new String[0]);
    // A module already finished at this version, with all its files in place, needs no fetch.
    LocalConfigDesc desc = configManager.getLocalConfigDesc();
    LocalInfoRecord done = desc == null ? null : desc.getModuleDescMap().get(item.getName());
    if (done != null && item.getVersion().equals(done.getModuleVersionString())
        && checker.getModulePath(item.getName(), Arrays.asList(fileNames)).length() > 0)
    {
      configManager.getPendingRecordMap().remove(item.getName());
      moduleQueue.remove(item);
      return;
    }
    long start = System.currentTimeMillis();
    int ret = requestFileInfos(record);
    if (ret != 0)
    {
      ModuleReporter.getInstance().report(ret, 1, record.getFileType(), 0,
          done == null ? "" : done.getModuleVersionString(), item.getVersion(), item.getName(),
          (int) (System.currentTimeMillis() - start));
      configManager.getPendingRecordMap().remove(item.getName());
      moduleQueue.remove(item);
      return;
    }
    updateThread.post(item);
  }

  /**
   * Asks the module server for the files of the pending record's module and version. The answer
   * names, per file, its url and md5: {"ret":0,"files":[{"name":..,"url":..,"md5":..}]}. Returns 0
   * when every file of the record got a url, 284 when the server answered otherwise, 282 when it
   * could not be asked.
   */
  private int requestFileInfos(LocalInfoRecord record)
  {
    ModuleConfigInfo info = configManager.getConfigInfo();
    try
    {
      String url = System.getProperty("fifteen.server", MODULE_HOST) + "/getmoduleupdate?module="
          + URLEncoder.encode(record.getModuleNameString(), "UTF-8")
          + "&version=" + URLEncoder.encode(record.getModuleVersionString(), "UTF-8")
          + "&appkey=" + URLEncoder.encode(info.getAppKey(), "UTF-8")
          + "&guid=" + URLEncoder.encode(info.getGuid(), "UTF-8")
          + "&platform=" + info.getPlatform() + "&channel=" + URLEncoder.encode(info.getChannelId(), "UTF-8")
          + "&appver=" + info.getAppVersion() + "&playerver=" + info.getPlayerVersion() + "&otype=json";
      JSONObject json = new JSONObject(fetchText(url));
      if (json.optInt("ret", -1) != 0)
      {
        return 284;
      }
      JSONArray files = json.optJSONArray("files");
      for (int i = 0; files != null && i < files.length(); i++)
      {
        JSONObject file = files.getJSONObject(i);
        LocalFileInfo fileInfo = record.getFileInfosMap().get(file.optString("name"));
        if (fileInfo != null)
        {
          fileInfo.setFileUrlString(file.optString("url"));
          fileInfo.setFileMD5String(file.optString("md5"));
        }
      }
      for (LocalFileInfo fileInfo : record.getFileInfosMap().values())
      {
        if (fileInfo.getFileUrlString().length() == 0)
        {
          return 284;
        }
      }
      return 0;
    }
    catch (Exception e)
    {
      LogUtil.printTag("UpdateTask.java", 0, 40, "ModuleUpdate", "module cgi failed: " + e.toString());
      return 282;
    }
  }

  private static String fetchText(String url)
    throws java.io.IOException
  {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(10000);
    conn.setReadTimeout(10000);
    InputStream in = conn.getInputStream();
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read(buf)) > 0)
      {
        out.write(buf, 0, n);
      }
      return out.toString("UTF-8");
    }
    finally
    {
      in.close();
      conn.disconnect();
    }
  }
}
