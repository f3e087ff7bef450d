// Stand-in for the native platform library (pi.android), which cannot be had.
package pi.android;

import android.os.Environment;

public class IOUtil {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
