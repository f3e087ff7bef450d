/*
 * Copies an HTTP entity's stream into a file in 8 KB chunks, reports progress after each chunk and
 * once more at the end, and closes both streams once the input stream has been obtained.
 */
package com.tencent.fifteen.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

/**
 * Writes a response entity to a file, telling the listener the progress. Once stopped, the write
 * ends with an IOException.
 */
public class EntityWriter {
    /**
     * Volatile, so a setStopped call from another thread is seen by the copy loop.
     */
    private volatile boolean stopped;

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public File writeEntity(HttpEntity entity, ProgressListener listener, String path, boolean overwrite, int index) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long length = entity.getContentLength();
        long done = 0;
        InputStream in = entity.getContent();
        OutputStream out;
        try {
            // Append mode when overwrite is false: an existing 100-byte file keeps its bytes and
            // the new data follows them.
            out = new FileOutputStream(file, !overwrite);
        } catch (IOException e) {
            // The input is closed here because the finally block below has not been entered yet.
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked after each read, so the chunk read at the moment of stopping is not
                // written and the partial file is left on disk.
                if (stopped) {
                    throw new IOException("download stopped");
                }
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(done, length, false, index);
                }
            }
            if (listener != null) {
                // Final forced update, sent only when the stream ended normally.
                listener.onProgress(done, length, true, index);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
