/*
 * Static helpers that keep Java-serialized objects in files, plus the app's files directory as the
 * root path. Both read and write report failure through their result, null or false, instead of
 * throwing.
 */
package com.tencent.oma.push.notify;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class FileUtils {

    static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    // null when the file is missing or unreadable.
    static Object readObjectFromFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(fis);
                return in.readObject();
            } finally {
                if (in != null) {
                    in.close();
                } else {
                    // When the ObjectInputStream could not be built, only the file stream is open,
                    // so it must be closed here.
                    fis.close();
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    static boolean writeObjectToFile(Object object, String path) {
        try {
            // Creates or truncates the file; if the parent directory does not exist this fails and
            // the method returns false.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
