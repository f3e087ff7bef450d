/*
 * Static helpers of the bullet engine for screen metrics, device ids, version checks, heap-based
 * sizing, bitmaps and files. init copies the display metrics and the app's version into public
 * fields and keeps the application context, which the device-id and folder helpers read later.
 * readFile and write2File report an IOException as false rather than throwing it.
 */
package com.tencent.qqlive.mediaplayer.bullet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The device, app and file helpers of the bullet engine. init(Context) fills the fields; it must run
 * before anything reads them (Config, AndroidDisplayer, requests).
 */
public class utils {
    public static String platformVersion = "";
    public static int currentDeviceWidth;
    public static int currentDeviceHeight;
    public static float currentDensity;
    public static int appVersionbuildCode;
    public static String appVersionName = "";
    private static Context sContext;

    public static void init(Context context) {
        // The application context lives as long as the process, so keeping it statically holds no
        // activity alive; the passed context is the fallback when it has none.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        platformVersion = "Android " + Build.VERSION.RELEASE;
        DisplayMetrics dm = getDeviceDisplayMetrics(sContext);
        currentDeviceWidth = dm.widthPixels;
        currentDeviceHeight = dm.heightPixels;
        currentDensity = dm.density;
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            appVersionbuildCode = info.versionCode;
            appVersionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            appVersionbuildCode = 0;
        }
    }

    public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(getDeviceDisplayMetrics(context).density, dp);
    }

    public static int dip2px(float density, float dp) {
        // Adds 0.5 before truncating to round to nearest: 3 dp at density 1.5 is 4.5 + 0.5, giving
        // 5 px.
        return (int) (dp * density + 0.5f);
    }

    private static TelephonyManager telephony() {
        return sContext == null ? null : (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The device id, "" where the system does not give it. */
    public static String getDeviceIMEI() {
        try {
            // Before init telephony() is null; the resulting NullPointerException, like a
            // SecurityException without the phone permission, is caught and gives "".
            String id = telephony().getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceIMSI() {
        try {
            String id = telephony().getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Seconds as "mm:ss", e.g. 75 gives "01:15". */
    public static String string2Time(long s) {
        // Minutes are not wrapped into hours, so 6000 s gives "100:00".
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** The heap in KB. */
    public static long getMaxHeapSize() {
        return Runtime.getRuntime().maxMemory() / 1024;
    }

    /** How the image caches scale with the heap: 1 for 64 MB, between 0.5 and 2. */
    public static float getHeapModulus() {
        // KB over 65536 KB; a 128 MB heap gives 2, 256 MB gives 4 clamped to 2, 16 MB gives 0.25
        // raised to 0.5.
        return Math.min(2f, Math.max(0.5f, getMaxHeapSize() / (64f * 1024)));
    }

    public static int getProcessExcutorSizeByDevice() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static Bitmap getBitmap(byte[] data) {
        return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap decodeSampleFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The path, its folder made when asked. */
    public static String getPath(String path, boolean mkdirs) {
        if (mkdirs) {
            // Makes the path itself as a folder; mkdirs' result is ignored, so the path comes back
            // whether or not the folder exists.
            new File(path).mkdirs();
        }
        return path;
    }

    /** The app's cache folder, ending in a separator. */
    public static String getInternalCachePath() {
        // Needs init first, as sContext is read without a check.
        return sContext.getCacheDir().getAbsolutePath() + File.separator;
    }

    /** The app's own folder on external storage, or its files folder when there is none. */
    public static String getCommonRootDir() {
        File dir = sContext.getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is unavailable.
        return (dir != null ? dir : sContext.getFilesDir()).getAbsolutePath();
    }

    public static boolean readFile(String path, ByteArrayOutputStream out) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buf = new byte[4096];
            // Appends to out, so after an IOException out may already hold part of the file.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    public static boolean write2File(byte[] data, String path) {
        OutputStream out = null;
        try {
            File file = new File(path);
            // The path must name a parent folder; a failed mkdirs shows up as the
            // FileNotFoundException from the stream, which returns false.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // nothing left to do
        }
    }

    public static boolean deleteFile(String path) {
        // False when nothing was deleted, including a missing file or a non-empty folder.
        return new File(path).delete();
    }

    public static long getFileSize(String path) {
        // 0 for a missing file.
        return new File(path).length();
    }

    /** 0 if the file is missing. */
    public static long getFileLastModified(String path) {
        return new File(path).lastModified();
    }
}
