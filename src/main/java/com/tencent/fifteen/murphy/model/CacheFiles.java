/*
 * Builds cache file paths in the app cache directory from an object's runtime class name, so every
 * instance of one class shares a path unless a name suffix is added.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.publicLib.utils.FileUtil;

public class CacheFiles {
    public static String getCachePath(Object object){
        return String.valueOf(FileUtil.getCacheDir()) + "/" + object.getClass().getName()+".cache";
    }
    public static String getCachePath(Object object, String name){
        // The suffix is appended with no separator: a name of "42" gives the cache directory, "/",
        // the class's full name, then "42.cache".
        return String.valueOf(FileUtil.getCacheDir()) + "/" + object.getClass().getName()+name+".cache";
    }
}
