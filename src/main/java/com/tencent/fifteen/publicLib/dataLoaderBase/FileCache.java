/*
 * Stores string responses as one file per key in a single directory. The directory is on external
 * storage when it is mounted and writable, and otherwise in the app's private files area. One
 * shared instance is created lazily, and get, put and remove synchronize on it. Every operation
 * maps its key to a path through getFile, so calls on the same key touch the same file. Freshness
 * comes from the file's modification time.
 */
package com.tencent.fifteen.publicLib.dataLoaderBase;

import android.os.Environment;

import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.LogUtil2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class FileCache {
    private static FileCache instance = null;
    private String cacheDir;
    private int version = 6;

    private FileCache(boolean isInternal) {
        if (isExternalStorageWritable()) {
            this.cacheDir =
                    new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/Android/data/com.tencent.fifteen/files/.info")
                            .toString();
        } else {
            this.cacheDir = "/data/data/com.tencent.fifteen/files/.info";
        }
        ensureDir();
    }

    public static synchronized FileCache getInstance() {
        FileCache fileCache;
        synchronized (FileCache.class) {
            if (instance == null) {
                instance = new FileCache(false);
            }
            fileCache = instance;
        }
        return fileCache;
    }

    public static boolean isValidKey(String url) {
        // A string passes only when it is non-null and longer than 15 characters; for example, 16
        // characters pass and 15 do not.
        return url != null && url.length() > 15;
    }

    private void ensureDir() {
        new File(this.cacheDir).mkdirs();
    }

    public String getCacheDir() {
        return this.cacheDir;
    }

    public boolean isFresh(String url, long maxSurviveTime) {
        File f = getFile(url);
        if (f.exists()) {
            long modified = f.lastModified();
            long current = new Date().getTime();
            // Math.abs makes a modification time in the future count against the limit too. For
            // example, maxSurviveTime 60000 and a file modified 90 s ago gives false.
            if (Math.abs(current - modified) > maxSurviveTime) {
                return false;
            }
            return true;
        }
        return false;
    }

    public synchronized void remove(String url) {
        File f = getFile(url);
        if (f.exists()) {
            f.delete();
        }
    }

    public synchronized String get(String url) {
        String value;
        InputStream is;
        value = null;
        LogUtil2.debug("FsCache", "get cache :" + url);
        is = null;
        try {
            File f = getFile(url);
            if (f.exists() && f.canRead()) {
                LogUtil2.debug("FsCache", "get cache and file canRead");
                is = new FileInputStream(f);
                // Any exception, including an unreadable file, leaves value null, which callers
                // treat as a cache miss.
                value = readStream(is);
            }
        } catch (Exception e) {
            LogUtil2.error("FsCache", "failed to get cache info");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil2.printException("FsCache", e);
                }
            }
        }
        return value;
    }

    public synchronized void put(String url, String value) {
        // The length check is applied to the value, not the key: a null value, or one of 15
        // characters or fewer, is silently not stored.
        if (isValidKey(value)) {
            LogUtil2.debug("FsCache", "save cache :" + url);
            ensureDir();
            File f = getFile(url);
            FileOutputStream os = null;
            try {
                // createNewFile does nothing for an existing file, and FileOutputStream then
                // truncates it, so a put replaces the old content.
                f.createNewFile();
                os = f.canWrite() ? new FileOutputStream(f) : null;
                if (os != null) {
                    // getBytes uses the platform default charset, the same one the reader in
                    // readStream uses.
                    os.write(value.getBytes());
                }
            } catch (Exception e) {
                LogUtil2.error("FsCache", "failed to save cache info:" + url);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        LogUtil2.printException("FsCache", e);
                    }
                }
            }
        }
    }

    // Cache files are named after the hex hash code of the key.
    private File getFile(String url) {
        // A negative hash code prints as eight two's-complement digits; for example, -1 gives
        // ffffffff.cache. Keys with equal hash codes share one file.
        String filename = new StringBuilder(String.valueOf(this.cacheDir)).append("/").append(Integer.toHexString(url.hashCode())).append(".").append("cache").toString();
        if (DeviceInfoUtils.isDebuggable()) {
            LogUtil2.debug("FsCache", filename);
        }
        return new File(filename);
    }

    private boolean isExternalStorageWritable() {
        return "mounted".equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite();
    }

    private String readStream(InputStream stream) throws IOException {
        String str;
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = new StringBuilder();
        while (true) {
            str = br.readLine();
            if (str == null) {
                break;
            }
            // Each line gets a trailing newline, so non-empty results always end with one and CRLF
            // endings come back as LF. For example, the bytes a CRLF b give a\nb\n.
            sb.append(new StringBuilder(String.valueOf(str)).append("\n").toString());
        }
        return sb.toString();
    }
}
