/*
 * Runs one daemon thread that takes modules posted by the UpdateTask and downloads each file of
 * the module's pending record into name_version/ under the module root, checking the MD5 when the
 * server sent one. On success the old version's directory is deleted if it differs, and the record
 * goes to LocalConfigManager.finishModule. On failure the new directory is deleted and the pending
 * record is dropped. Each ended fetch is reported as step 3.
 */
package com.tencent.moduleupdate;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Fetches the files of the modules the UpdateTask hands over into "name_version/" under the module
 * root, checks each against its md5, and records a complete module as finished. The module leaves
 * the queue when its fetch has ended, well or not.
 */
public class UpdateThread
  implements Runnable
{
  private final LocalConfigManager configManager;
  private final ModuleQueue moduleQueue;
  private final BlockingQueue<ModuleItem> jobs = new LinkedBlockingQueue<ModuleItem>();
  /**
   * Counted down at the top of run, so startWork returns only once the thread is running.
   */
  private final CountDownLatch started = new CountDownLatch(1);

  public UpdateThread(LocalConfigManager configManager, ModuleQueue moduleQueue)
  {
    this.configManager = configManager;
    this.moduleQueue = moduleQueue;
  }

  /**
   * Starts the thread and returns once it runs.
   */
  public void startWork()
    throws InterruptedException
  {
    Thread thread = new Thread(this, "ModuleUpdateThread");
    thread.setDaemon(true);
    thread.start();
    started.await();
  }

  public void post(ModuleItem item)
  {
    // The queue is unbounded, so this call does not wait for a download in progress.
    jobs.add(item);
  }

  @Override
  public void run()
  {
    started.countDown();
    try
    {
      while (true)
      {
        ModuleItem item = jobs.take();
        try
        {
          update(item);
        }
        finally
        {
          // Leaving the ModuleQueue here, even when update throws, is what lets the same module
          // name be queued again.
          moduleQueue.remove(item);
        }
      }
    }
    catch (InterruptedException e)
    {
      LogUtil.printTag("UpdateThread.java", 0, 40, "ModuleUpdate", "update thread interrupted");
    }
  }

  private void update(ModuleItem item)
  {
    LocalInfoRecord record = configManager.getPendingRecordMap().get(item.getName());
    if (record == null)
    {
      // A record gone from the pending map, for instance one dropped by removeModule, ends the job
      // with no fetch and no report.
      return;
    }
    long start = System.currentTimeMillis();
    String root = configManager.getConfigInfo().getModuleRootPath();
    // For module "codec" at version "2.1" this is "codec_2.1" plus a separator, the form later
    // compared with the old record's path.
    String relativePath = record.getModuleNameString() + "_" + record.getModuleVersionString() + File.separator;
    File dir = new File(root + relativePath);
    dir.mkdirs();
    int ret = 0;
    long size = 0;
    for (LocalFileInfo fileInfo : record.getFileInfosMap().values())
    {
      File file = new File(dir, fileInfo.getFileNamesString());
      // The first failure stops the loop, so later files are not tried and ret keeps that
      // failure's code.
      ret = download(fileInfo.getFileUrlString(), file);
      if (ret == 0 && fileInfo.getFileMD5String().length() > 0
          && !fileInfo.getFileMD5String().equalsIgnoreCase(md5(file)))
      {
        // An empty md5 skips the check, and md5 returns "" when it cannot read the file, so an
        // expected digest then never matches.
        ret = 289;
      }
      if (ret != 0)
      {
        break;
      }
      size += file.length();
    }
    LocalConfigDesc desc = configManager.getLocalConfigDesc();
    LocalInfoRecord old = desc == null ? null : desc.getModuleDescMap().get(record.getModuleNameString());
    String oldVersion = old == null ? "" : old.getModuleVersionString();
    if (ret != 0)
    {
      // Partly fetched files go with the directory, and dropping the pending record leaves the
      // finished description as it was.
      LocalConfigManager.deleteFiles(dir);
      configManager.getPendingRecordMap().remove(record.getModuleNameString());
    }
    else
    {
      // the files of a replaced version go, unless the new version took over its directory
      if (old != null && old.getRelativePathString().length() > 0 && !relativePath.equals(old.getRelativePathString()))
      {
        LocalConfigManager.deleteFiles(new File(root + old.getRelativePathString()));
      }
      record.setRelativePathString(relativePath);
      record.setModuleSize((int) size);
      // ret becomes the save status, 0 or 272, so a failed save is what gets reported.
      ret = configManager.finishModule(record);
    }
    ModuleReporter.getInstance().report(ret, 3, record.getFileType(), (int) size, oldVersion,
        record.getModuleVersionString(), record.getModuleNameString(), (int) (System.currentTimeMillis() - start));
  }

  /**
   * Returns 0 when the whole file was fetched, 288 otherwise.
   */
  private static int download(String url, File file)
  {
    HttpURLConnection conn = null;
    InputStream in = null;
    OutputStream out = null;
    try
    {
      // getInputStream throws on an HTTP error status, so such an answer also yields 288, as does
      // a timeout.
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(30000);
      in = conn.getInputStream();
      out = new FileOutputStream(file);
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0)
      {
        out.write(buf, 0, n);
      }
      return 0;
    }
    catch (Exception e)
    {
      LogUtil.printTag("UpdateThread.java", 0, 40, "ModuleUpdate", "download failed: " + url + " " + e.toString());
      return 288;
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      catch (Exception e)
      {
      }
      if (conn != null)
        conn.disconnect();
    }
  }

  private static String md5(File file)
  {
    InputStream in = null;
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(file);
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0)
      {
        digest.update(buf, 0, n);
      }
      StringBuilder sb = new StringBuilder();
      for (byte b : digest.digest())
      {
        // Masking with 0xff stops sign extension, so each byte gives two lowercase hex digits; for
        // example, byte -1 gives "ff".
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    }
    catch (Exception e)
    {
      return "";
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
      }
      catch (Exception e)
      {
      }
    }
  }
}
