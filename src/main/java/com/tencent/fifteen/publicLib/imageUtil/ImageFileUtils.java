/*
 * Builds picture file paths from names and parses integers with a fallback. Both path builders
 * hash the name with MD5 so any string gives a fixed-length file name, choose a directory, and
 * create it if absent; only the default path also places a .nomedia marker there, once per
 * process. Each directory string ends with a separator so a name appends directly.
 */
package com.tencent.fifteen.publicLib.imageUtil;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.util.Logger;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageFileUtils {
    /**
     * Shared by all calls in the process; set once the first .nomedia attempt starts.
     */
    private static boolean noMediaCreated = false;
    /**
     * Gives 32 lowercase hex chars for the MD5 of the default-charset bytes, or the decimal
     * hashCode if MD5 is unavailable.
     */
    public static String md5Hex(String s) {
        String result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            result = toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            result = String.valueOf(s.hashCode());
        }
        return result;
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; ++i) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff", and byte 5 gives "5",
            // padded to "05" so each byte is two chars.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static boolean supportsApi11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static void createNoMediaFile(String path) {
        if (!noMediaCreated) {
            // Set before the attempt, so only the first call tries, even if creation fails or
            // later calls pass another directory.
            noMediaCreated = true;
            File noMediaFile = new File(path);

            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                }catch (IOException e) {
                    Logger.logException("imageUtil.Utils.File", e);
                }
            }
        }
    }

    public static String getDefaultPicFilePath(Context context, String fileName) {
        String md5 = md5Hex(fileName);
        String storeDir = getPicCacheDir(context);

        if (!exists(storeDir)) {
            mkdirs(storeDir);
        }

        String noMedia = storeDir + ".nomedia";

        createNoMediaFile(noMedia);
        LogUtil2.log("imageUtil.Utils.File", "getDefaultPicFilePath:" + storeDir);

        return storeDir + md5;
    }

    public static String getStorePicFilePath(Context context, String fileName, String dir) {
        String md5 = md5Hex(fileName);
        String storeDir = getStorageDir(context, dir);

        if (!exists(storeDir)) {
            mkdirs(storeDir);
        }

        LogUtil2.log("imageUtil.Utils.File", "getStorePicFilePath:" + storeDir);

        return storeDir + md5 + ".jpeg";
    }

    private static String getStorageDir(Context context, String dir) {
        String result;

        if (FileUtil.isExternalStorageWritable()) {
            // Writable external storage gives a fixed app folder under the external root;
            // otherwise the internal cache dir is used.
            result = Environment.getExternalStorageDirectory() + File.separator + "android/data/com.tencent.fifteen/files/" + dir + File.separator;
        } else {
            result = context.getCacheDir().getAbsolutePath() + File.separator + dir + File.separator;
        }

        return result;
    }

    private static String getPicCacheDir(Context context) {
        return FileUtil.getPicDir() + File.separator;
    }

    public static boolean exists(String path) {
        File file = new File(path);

        return file.exists();
    }

    public static boolean mkdirs(String path) {
        File file = new File(path);

        return file.mkdirs();
    }

    public static int parseIntOrZero(String src) {
        return parseIntOrDefault(src, 0);
    }

    public static int parseIntOrDefault(String src, int defaultValue) {
        try {
            // Null or empty input skips parsing; non-numeric or overflowing text, such as
            // "9999999999", lands in the catch; both give the default.
            if (!TextUtils.isEmpty(src)) {
                return Integer.parseInt(src);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
