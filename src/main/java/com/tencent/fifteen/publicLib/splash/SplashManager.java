/*
 * Process-wide singleton that keeps the splash configuration and the image cache. On creation it
 * picks an external files directory, or internal storage, makes a "splash" folder and reloads the
 * screen list saved in shared preferences. requestSplashData starts a remote load. When it
 * completes, SplashLoadCompleteListener and SplashImageTask download each image into the folder
 * under the MD5 of its link and save the raw JSON array back to preferences. getSplashBitmap
 * returns the cached image of a screen whose time window contains the current time and triggers
 * another fetch on every call.
 */
package com.tencent.fifteen.publicLib.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.fifteen.murphy.entity.splash.SplashScreenData;
import com.tencent.fifteen.murphy.entity.splash.SplashScreenItemPO;
import com.tencent.fifteen.murphy.loader.community.CommunityJsonParser;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.imageUtil.AsyncTask;
import com.tencent.fifteen.publicLib.utils.CommonUtils;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.publicLib.utils.OrientationUtils;
import com.tencent.fifteen.publicLib.utils.TaskLauncher;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.system.ForeBackgroundManager;
import com.tencent.fifteen.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads, caches and serves the splash screen images.
 */
public class SplashManager implements ForeBackgroundManager.ForeBackgroundListener {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile SplashManager instance = null;
    private SplashScreenData splashData;
    private SharedPreferences prefs = null;
    /**
     * Passed to every loader. Its callbacks do nothing, so results flow only through
     * SplashLoadCompleteListener.
     */
    private BaseDataLoader.LoaderListener loadCallback = new SplashLoadCallback(this);
    /**
     * Static and set by the constructor, so it is null until getInstance has run once.
     * saveBitmapPng and SplashImageTask read it directly.
     */
    public static String cacheDir;
    private Context context;

    private SplashManager() {
        context = FifteenApplication.getAppContext();
        // Without an application context, prefs and cacheDir stay null.
        if (context != null) {
            prefs = OrientationUtils.getSharedPreferences("splash_sp");
            File baseDir = getExternalDir(context);
            // Falls back to the app's internal files directory when no external one is available.
            if (baseDir == null) {
                baseDir = context.getFilesDir();
            }
            cacheDir = baseDir.getPath() + "/splash";
        }

        // Runs after cacheDir is set because it creates that folder and then loads the saved
        // config.
        initCacheDir();
    }

    public static SplashManager getInstance() {
        if (instance == null) {
            synchronized (SplashManager.class) {
                if (instance == null) {
                    instance = new SplashManager();
                }
            }
        }
        return instance;
    }

    private static boolean isExternalStorageRemovable() {
        // The removable check is skipped below Gingerbread, and storage is treated as removable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    public static boolean isExternalStorageMounted() {
        // Storage counts as usable when it is mounted, or when it is built in and not removable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !isExternalStorageRemovable();
    }

    public static File getExternalDir(Context context) {
        // Tries the app-specific external files directory, then the external cache directory, then
        // a fixed folder under the external storage root, creating that last one if needed.
        // Returns null when all three fail.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getExternalCacheDir();
            if (dir == null) {
                if (isExternalStorageMounted()) {
                    dir = new File(Environment.getExternalStorageDirectory(),
                            "android/data/com.tencent.weishi/files");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }
        }
        return dir;
    }

    public void registerStateListener() {
        ForeBackgroundManager.getInstance().addListener(this);
    }

    private void initCacheDir() {
        LogUtil2.debug("SplashUtils", "init:" + cacheDir);

        File dir = new File(cacheDir);
        // A plain file sitting at the cache path is removed so the directory can be created in its
        // place.
        if (!dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        loadSplashConfig();
    }

    private void loadSplashConfig() {
        String config = OrientationUtils.getString(prefs, "splash_config", null);
        // A missing or empty stored value leaves splashData as it is.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONArray array = new JSONArray(config);
                // Only the screen list is replaced; other fields of an existing splashData keep
                // their values.
                if (splashData == null) {
                    splashData = new SplashScreenData();
                }
                splashData.setScreens(CommunityJsonParser.parseSplashScreenItems(array));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Package-private; SplashImageTask and SplashLoadCompleteListener write through it.
     */
    final void saveSplashConfig(String config) {
        OrientationUtils.putString(prefs, "splash_config", config);
    }

    public void requestSplashData() {
        Logger.debug("SplashUtils", "initGetFeedThread"+" start");
        Logger.trace("SplashUtils", "GetSplashTask" + " new loop start");
        SplashDataLoader dataLoader = new SplashDataLoader(FifteenApplication.getInstance(), loadCallback);
        // A fresh loader per request. The complete listener registered with id 0 receives the
        // parsed SplashScreenData.
        dataLoader.registerListener(0, new SplashLoadCompleteListener(this));
        if (dataLoader.isStarted()) {
            dataLoader.stopLoading();
        }
        try {
            // Any exception from starting the load is printed and the call returns normally.
            dataLoader.forceLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getSplashBitmap() {
        // Reloads from preferences when no screens are in memory, for example on the first call
        // after the process starts.
        if (splashData == null || splashData.getScreens() == null || splashData.getScreens().size() == 0) {
            loadSplashConfig();
        }
        Bitmap bitmap = null;
        if (splashData != null && splashData.getScreens() != null) {
            final ArrayList<SplashScreenItemPO> itemsList = splashData.getScreens();
            // Seconds since the epoch, compared with each item's start and end times, both
            // inclusive. Example: with start 100 and end 200, now 150 decodes the image and now
            // 201 does not.
            final long now = System.currentTimeMillis() / 1000;
            if (itemsList != null) {
                for (final SplashScreenItemPO item : itemsList) {
                    Long startTime = item.getStartTime();
                    Long endTime = item.getEndTime();
                    LogUtil2.debug("SplashUtils", "item.getUrl():" + item.getLink());
                    // Same naming rule as saveBitmapPng: cacheDir, a slash, then the MD5 of the
                    // link.
                    String cacheFile = cacheDir + "/" + CommonUtils.md5(item.getLink());
                    if (now >= startTime && now <= endTime) {
                        // Each matching item overwrites bitmap, so the last active item in the
                        // list decides the result, even when its file is missing and decoding
                        // gives null.
                        bitmap = decodeBitmap(cacheFile);
                    } else {
                        // An item outside its window has its cache path passed to
                        // TaskLauncher.execute.
                        TaskLauncher.execute(cacheFile);
                    }
                }
            }
        }
        // Every call also starts a remote refresh. The bitmap returned comes only from what is
        // already cached.
        requestSplashData();
        return bitmap;
    }

    public static Bitmap decodeBitmap(final String cacheFile) {
        Bitmap bitmap = null;
        LogUtil2.debug("SplashUtils", "getBitMap:" + cacheFile);
        // A missing file or an empty path returns null without attempting to decode.
        if (!TextUtils.isEmpty(cacheFile) && new File(cacheFile).exists()) {
            try {
                LogUtil2.debug("SplashUtils", "getBitMap decodeFile:" + cacheFile);
                bitmap = BitmapFactory.decodeFile(cacheFile);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    void downloadImage(String itemPath, String waitUrl, String mSavePath) {
        // If any argument is empty, the download is skipped without notice.
        if (!TextUtils.isEmpty(itemPath) && !TextUtils.isEmpty(waitUrl) && !TextUtils.isEmpty(mSavePath)) {
            LogUtil2.debug("SplashUtils", "downloadImage:" + itemPath + ", " + waitUrl + ", " + mSavePath);
            // Runs on the shared executor. The argument order maps itemPath to the URL and waitUrl
            // to the cache name.
            AsyncTask.DEFAULT_EXECUTOR.execute(new SplashImageDownloader(this, itemPath, waitUrl, mSavePath));
        }
    }

    public static void saveBitmapPng(Bitmap bmp, String url, String path) {
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        File cacheFile = null;
        // A null path falls back to cacheDir and creates it if needed. A given path is used as is.
        if (path == null) {
            File file = new File(cacheDir);
            if (!file.exists()) file.mkdirs();
            cacheFile = new File(cacheDir + "/" + CommonUtils.md5(url));
            // An old file with the same name is deleted first, so the write starts from an empty
            // file.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        } else {
            cacheFile = new File(path + "/" + CommonUtils.md5(url));
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        }
        LogUtil2.debug("file", "SplashManager saveBitmapPng cacheFile:" + cacheFile.getAbsolutePath());
        try {
            // A failure here is printed, and the FileOutputStream below still tries to open the
            // file, logging if it cannot.
            cacheFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(cacheFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (FileNotFoundException e) {
            Logger.debug("SplashUtils", e.toString());
        } finally {
            try {
                if (stream != null) {
                    // Flushed and closed in finally, so the file handle is released even when
                    // compress fails.
                    stream.flush();
                    stream.close();
                }
            } catch (IOException e) {
                Logger.debug("SplashUtils", e.toString());
            }
        }
    }

    @Override
    public void onBackground() {
        // Both state changes refresh the splash config. They fire only after registerStateListener
        // has added this manager.
        requestSplashData();
    }

    @Override
    public void onForeground() {
        requestSplashData();
    }

}
