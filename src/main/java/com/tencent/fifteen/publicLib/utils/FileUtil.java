/*
 * File helpers rooted at an app directory. getAppCacheDir chooses /tencent/fifteen on external
 * storage when it is writable, and otherwise fifteen under internal files. getSubDir, getCacheDir
 * and getPicDir create folders beneath that root. Other methods read and write raw bytes, bitmaps
 * and Java-serialized objects, and measure sizes. Errors are printed and turned into null, false
 * or 0 rather than thrown.
 */
package com.tencent.fifteen.publicLib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.fifteen.system.FifteenApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil
{
  /**
   * The mkdirs result is ignored, so the path is returned even if the directory could not be
   * created. The .nomedia file is added only when the directory did not exist before.
   */
  private static String createDir(String path, boolean addNoMedia)
  {
    File dir = new File(path);
    if (!dir.exists())
    {
      dir.mkdirs();
      if (addNoMedia)
      {
        File noMediaFile = new File(path + File.separator + ".nomedia");
        try
        {
          noMediaFile.createNewFile();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return dir.getAbsolutePath();
  }

  public static Bitmap decodeBitmapFile(String path)
  {
    try
    {
      // The whole file is read into memory before decoding. The method returns null if the file is
      // missing, if its bytes don't decode, or if memory runs out while reading.
      if (new File(path).exists())
      {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        readFileToStream(path, stream);
        byte[] bytes = stream.toByteArray();
        Bitmap bitmap = null;
        try
        {
          bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
          stream.close();
          return bitmap;
        }
        catch (IOException e)
        {
          e.printStackTrace();
          return bitmap;
        }
        catch (OutOfMemoryError e)
        {
          e.printStackTrace();
          // The bitmap is still null at this point, because the error came from decoding.
          return bitmap;
        }
      }
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
      System.gc();
    }
    return null;
  }

  public static boolean deleteFile(String path)
  {
    File file = new File(path);
    // Only regular files are deleted. Directories and missing paths return false.
    return (file.exists()) && (file.isFile()) ? file.delete() : false;
  }

  public static String getAppCacheDir()
  {
    // Storage state is checked on every call, so the root can change from external to internal
    // between calls.
    String path = isExternalStorageWritable()
        ? new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/tencent/fifteen").toString()
        : new StringBuilder(String.valueOf(FifteenApplication.getAppContext().getFilesDir().getAbsolutePath())).append("/fifteen").toString();
    File dir = new File(path);
    if (!dir.exists())
      dir.mkdirs();
    return dir.getAbsolutePath();
  }

  public static String getCacheDir()
  {
    // Returns the app root plus "/cache".
    return getSubDir("/cache");
  }

  /**
   * Sums file lengths recursively and returns 0 for a missing path. A directory whose listing
   * fails counts as 0. For example, files of 10 and 20 bytes plus a subfolder holding 5 bytes give
   * 35.
   */
  public static long getFileSize(File file)
  {
    long l = 0L;
    try
    {
      if (file.exists())
      {
        if (file.isDirectory())
        {
          File[] files = file.listFiles();
          if (files != null)
          {
            for (int i = 0; i < files.length; i++)
              l = getFileSize(files[i]) + l;
          }
        }
        else
        {
          l = file.length();
        }
      }
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
    }
    return l;
  }

  public static long getPathSize(String path)
  {
    return getFileSize(new File(path));
  }

  public static String getPicDir()
  {
    return createDir(new StringBuilder(String.valueOf(getAppCacheDir())).append("/pic").toString(), true);
  }

  /**
   * A null or empty subPath returns the root itself. subPath is appended directly, so it needs a
   * leading "/", as in "/cache".
   */
  public static String getSubDir(String subPath)
  {
    String appDir = getAppCacheDir();
    return createDir(!TextUtils.isEmpty(subPath) ? appDir + subPath : appDir, false);
  }

  public static boolean isExternalStorageWritable()
  {
    boolean bool = false;
    try
    {
      // Any exception while checking storage leaves the result false.
      if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) && (Environment.getExternalStorageDirectory().canWrite()))
        bool = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return bool;
  }

  /**
   * Appends the file to out in 1 KB chunks. The result is true whenever out holds any bytes
   * afterwards, counting bytes it held before the call and bytes read before an error.
   */
  public static boolean readFileToStream(String path, ByteArrayOutputStream out)
  {
    boolean bool = false;
    File file = new File(path);
    if ((out != null) && (file.exists()))
    {
      FileInputStream in = null;
      try
      {
        in = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        while (true)
        {
          int i = in.read(buffer);
          if (-1 == i)
            break;
          out.write(buffer, 0, i);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (in != null)
        {
          try
          {
            in.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
      if (out.size() > 0)
        bool = true;
    }
    return bool;
  }

  /**
   * Reads one Java-serialized object. It returns null for an empty path, a missing file, or any
   * read or class-lookup error.
   */
  public static Object readObjectFromFile(String path)
  {
    Object result = null;
    if (!TextUtils.isEmpty(path))
    {
      File file = new File(path);
      if (file.exists())
      {
        ObjectInputStream objectIn = null;
        FileInputStream in = null;
        try
        {
          in = new FileInputStream(file);
          objectIn = new ObjectInputStream(in);
          result = objectIn.readObject();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        catch (ClassNotFoundException e)
        {
          e.printStackTrace();
        }
        finally
        {
          try
          {
            if (in != null)
              in.close();
            if (objectIn != null)
              objectIn.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return result;
  }

  /**
   * Null data returns false without touching the file. An existing file is deleted and recreated.
   * If the parent directory is missing, createNewFile throws IOException and the result is false.
   */
  public static boolean writeBytesToFile(byte[] data, String path)
  {
    boolean bool = false;
    if (data != null)
    {
      File file = new File(path);
      if (file.exists())
        deleteFile(path);
      FileOutputStream out = null;
      try
      {
        file.createNewFile();
        out = new FileOutputStream(file);
        out.write(data);
        bool = true;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (out != null)
        {
          try
          {
            out.close();
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    return bool;
  }

  /**
   * Overwrites the file with one serialized object and flushes it before closing. Failures are
   * only printed, and the caller gets no result.
   */
  public static void writeObjectToFile(Object obj, String path)
  {
    if (!TextUtils.isEmpty(path))
    {
      ObjectOutputStream objectOut = null;
      FileOutputStream out = null;
      try
      {
        File file = new File(path);
        out = new FileOutputStream(file);
        objectOut = new ObjectOutputStream(out);
        objectOut.writeObject(obj);
        objectOut.flush();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          if (out != null)
            out.close();
          if (objectOut != null)
            objectOut.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
