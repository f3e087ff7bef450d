/*
 * Extracts every entry of a zip file under a destination directory and reports success as a
 * boolean. Each entry path is resolved against destDir and must stay under the canonical base
 * path, or extraction stops with false. Directories are created as needed, and file data is copied
 * through a 100 KB buffer. Any error is logged and returns false, and entries already written
 * remain on disk.
 */
package com.tencent.fifteen.publicLib.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.tencent.fifteen.util.Logger;

public class ZipUtils {
	
	public static boolean unzip(String zipFile, String destDir){
		boolean retState = false;
		
		try {
			int BUFFER_SIZE = 100 * 1024;
			BufferedOutputStream dest = null;
			// With destDir ending in a separator, appending "." and taking the parent yields
			// destDir itself. Its canonical path plus a trailing separator is the prefix that
			// every entry must stay under. Entries are built as destDir + name, so destDir is
			// expected to end with a separator.
			String basePath = new File(destDir + ".").getAbsoluteFile().getParentFile().getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            try {
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    int count;
                    byte data[] = new byte[BUFFER_SIZE];
                    String fileName = entry.getName();
                    File file = new File(destDir + fileName);
                    // Canonicalising resolves ".." segments, so an entry such as ../x lands
                    // outside basePath. The IOException then ends extraction with false.
                    if (!file.getCanonicalPath().startsWith(basePath)) {
                        throw new IOException("Entry is outside of the target dir: " + fileName);
                    }
                    // Directory entries are only created; no output stream is opened for them.
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent directories are made even when the zip lists no directory entry for
                    // them.
                    File dir = new File(file.getParent());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    dest = new BufferedOutputStream(fos,
                            BUFFER_SIZE);
                    // zis.read returns data of the current entry only and reaches -1 at that
                    // entry's end.
                    while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
                        dest.write(data, 0, count);
                    }

                    dest.flush();
                    dest.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.error("ZipDecoder", " unZipData error e=" + ex.toString() + "");
                    // Returns false at once; the finally block still closes the zip stream.
                    return retState;
                }
            }
            } finally {
                zis.close();
            }

            // Reached only when every entry was written and the stream closed without error.
            retState = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("ZipDecoder", " unZipData error xyz=" + e.toString() + "");
		}
		
		return retState;
	}
}
