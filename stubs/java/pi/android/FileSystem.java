// Stand-in for the native platform library (pi.android), which cannot be had: the app's folders by name.
package pi.android;

import android.content.Context;

import java.io.File;

public class FileSystem {
    /** <external cache>/name when external storage is mounted, else <internal cache>/name. */
    public static File getProperCacheDirectory(Context context, String name) {
        File base = IOUtil.isExternalStorageMounted() ? context.getExternalCacheDir() : null;
        File dir = new File(base != null ? base : context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static File getInternalDirectory(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
