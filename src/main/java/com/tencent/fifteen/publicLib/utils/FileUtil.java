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
   * Makes the directory and, if asked, a .nomedia file. This happens only when the directory did
   * not exist. The path is returned even if mkdirs failed.
   */
  private static String createDir(String paramString, boolean paramBoolean)
  {
    File localFile = new File(paramString);
    if (!localFile.exists())
    {
      localFile.mkdirs();
      if (paramBoolean)
      {
        File localFile1 = new File(paramString + File.separator + ".nomedia");
        try
        {
          localFile1.createNewFile();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
    return localFile.getAbsolutePath();
  }

  /**
   * Reads the whole file into memory, then decodes it. A missing file or an out-of-memory error
   * gives null.
   */
  public static Bitmap decodeBitmapFile(String paramString)
  {
    try
    {
      if (new File(paramString).exists())
      {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        readFileToStream(paramString, localByteArrayOutputStream);
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        Bitmap localBitmap = null;
        try
        {
          localBitmap = BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length);
          localByteArrayOutputStream.close();
          return localBitmap;
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
          return localBitmap;
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
          localOutOfMemoryError.printStackTrace();
          return localBitmap;
        }
      }
    }
    catch (OutOfMemoryError localOutOfMemoryError1)
    {
      localOutOfMemoryError1.printStackTrace();
      // After an allocation failure, asks for a collection before returning null.
      System.gc();
    }
    return null;
  }

  public static boolean deleteFile(String paramString)
  {
    File localFile = new File(paramString);
    // Only regular files are deleted. Directories and missing paths return false.
    return (localFile.exists()) && (localFile.isFile()) ? localFile.delete() : false;
  }

  /**
   * Gives "<external>/tencent/fifteen" when external storage is writable, otherwise
   * "<filesDir>/fifteen". Either directory is created on every call if absent.
   */
  public static String getAppCacheDir()
  {
    String str = isExternalStorageWritable()
        ? new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/tencent/fifteen").toString()
        : new StringBuilder(String.valueOf(FifteenApplication.getAppContext().getFilesDir().getAbsolutePath())).append("/fifteen").toString();
    File localFile = new File(str);
    if (!localFile.exists())
      localFile.mkdirs();
    return localFile.getAbsolutePath();
  }

  /**
   * Gives "<app dir>/cache", without a .nomedia file.
   */
  public static String getCacheDir()
  {
    return getSubDir("/cache");
  }

  /**
   * Sums file lengths recursively. A missing path, or a directory whose listing is null, adds 0.
   */
  public static long getFileSize(File paramFile)
  {
    long l = 0L;
    try
    {
      if (paramFile.exists())
      {
        if (paramFile.isDirectory())
        {
          File[] arrayOfFile = paramFile.listFiles();
          if (arrayOfFile != null)
          {
            for (int i = 0; i < arrayOfFile.length; i++)
              l = getFileSize(arrayOfFile[i]) + l;
          }
        }
        else
        {
          l = paramFile.length();
        }
      }
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      localOutOfMemoryError.printStackTrace();
    }
    return l;
  }

  public static long getPathSize(String paramString)
  {
    return getFileSize(new File(paramString));
  }

  /**
   * Gives "<app dir>/pic", with a .nomedia file added when the directory is first created.
   */
  public static String getPicDir()
  {
    return createDir(new StringBuilder(String.valueOf(getAppCacheDir())).append("/pic").toString(), true);
  }

  /**
   * An empty or null argument returns the app directory itself.
   */
  public static String getSubDir(String paramString)
  {
    String str = getAppCacheDir();
    return createDir(!TextUtils.isEmpty(paramString) ? str + paramString : str, false);
  }

  public static boolean isExternalStorageWritable()
  {
    boolean bool = false;
    try
    {
      // Requires both the mounted state and a writable root. Any exception counts as not writable.
      if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) && (Environment.getExternalStorageDirectory().canWrite()))
        bool = true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return bool;
  }

  /**
   * Appends to the stream in 1024-byte chunks. Returns true when the stream holds any bytes
   * afterwards, including bytes it held before the call.
   */
  public static boolean readFileToStream(String paramString, ByteArrayOutputStream paramByteArrayOutputStream)
  {
    boolean bool = false;
    File localFile = new File(paramString);
    if ((paramByteArrayOutputStream != null) && (localFile.exists()))
    {
      FileInputStream localFileInputStream = null;
      try
      {
        localFileInputStream = new FileInputStream(localFile);
        byte[] arrayOfByte = new byte[1024];
        while (true)
        {
          int i = localFileInputStream.read(arrayOfByte);
          if (-1 == i)
            break;
          paramByteArrayOutputStream.write(arrayOfByte, 0, i);
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        if (localFileInputStream != null)
        {
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
          }
        }
      }
      if (paramByteArrayOutputStream.size() > 0)
        bool = true;
    }
    return bool;
  }

  /**
   * Returns null for an empty path, a missing file, or any read or class-lookup failure.
   */
  public static Object readObjectFromFile(String paramString)
  {
    Object localObject = null;
    if (!TextUtils.isEmpty(paramString))
    {
      File localFile = new File(paramString);
      if (localFile.exists())
      {
        ObjectInputStream localObjectInputStream = null;
        FileInputStream localFileInputStream = null;
        try
        {
          localFileInputStream = new FileInputStream(localFile);
          localObjectInputStream = new ObjectInputStream(localFileInputStream);
          localObject = localObjectInputStream.readObject();
        }
        catch (IOException localIOException1)
        {
          localIOException1.printStackTrace();
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
          localClassNotFoundException.printStackTrace();
        }
        finally
        {
          try
          {
            if (localFileInputStream != null)
              localFileInputStream.close();
            if (localObjectInputStream != null)
              localObjectInputStream.close();
          }
          catch (IOException localIOException2)
          {
            localIOException2.printStackTrace();
          }
        }
      }
    }
    return localObject;
  }

  /**
   * Null data returns false and leaves the file alone. Otherwise any existing file is deleted
   * first, so the result holds only the new bytes.
   */
  public static boolean writeBytesToFile(byte[] paramArrayOfByte, String paramString)
  {
    boolean bool = false;
    if (paramArrayOfByte != null)
    {
      File localFile = new File(paramString);
      if (localFile.exists())
        deleteFile(paramString);
      FileOutputStream localFileOutputStream = null;
      try
      {
        localFile.createNewFile();
        localFileOutputStream = new FileOutputStream(localFile);
        localFileOutputStream.write(paramArrayOfByte);
        bool = true;
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      finally
      {
        if (localFileOutputStream != null)
        {
          try
          {
            localFileOutputStream.close();
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
      }
    }
    return bool;
  }

  /**
   * Overwrites the target. An empty path is ignored, and write failures are only printed.
   */
  public static void writeObjectToFile(Object paramObject, String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      ObjectOutputStream localObjectOutputStream = null;
      FileOutputStream localFileOutputStream = null;
      try
      {
        File localFile = new File(paramString);
        localFileOutputStream = new FileOutputStream(localFile);
        localObjectOutputStream = new ObjectOutputStream(localFileOutputStream);
        localObjectOutputStream.writeObject(paramObject);
        localObjectOutputStream.flush();
      }
      catch (IOException localIOException1)
      {
        localIOException1.printStackTrace();
      }
      finally
      {
        try
        {
          if (localFileOutputStream != null)
            localFileOutputStream.close();
          if (localObjectOutputStream != null)
            localObjectOutputStream.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      }
    }
  }
}
