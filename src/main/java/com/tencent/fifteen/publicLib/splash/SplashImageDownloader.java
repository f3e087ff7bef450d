/*
 * Downloads one splash image on a worker thread and stores it as a PNG in the splash cache. The
 * whole body is buffered in memory and decoded into a Bitmap. The bitmap is handed to
 * SplashManager.saveBitmapPng under cacheName in dirPath and then recycled. Every failure,
 * including running out of memory, is printed and swallowed, so a failed download just leaves no
 * cache file.
 */
package com.tencent.fifteen.publicLib.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class SplashImageDownloader implements Runnable {

    final SplashManager manager;
    private final String url;
    /**
     * Key that saveBitmapPng hashes to form the file name. SplashImageTask passes the image link
     * here, which matches how getSplashBitmap names cache files.
     */
    private final String cacheName;
    private final String dirPath;

    SplashImageDownloader(SplashManager splashManager, String url, String cacheName, String dirPath) {
        manager = splashManager;
        this.url = url;
        this.cacheName = cacheName;
        this.dirPath = dirPath;

    }

    @Override
    public void run() {
        try {
            URL imageUrl = new URL(this.url);
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                connection = (HttpURLConnection) imageUrl.openConnection();

                // Only connecting is limited to 3000 ms; no read timeout is set here.
                connection.setConnectTimeout(3000);
                connection.connect();

                final int responseCode = connection.getResponseCode();
                // Any status other than 200 saves nothing.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    // Collects the whole response in memory 1 KB at a time, because
                    // decodeByteArray needs the complete image.
                    ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        // 用数据装满整个缓冲区，写到指定内存
                        swapStream.write(buffer, 0, length);
                    }
                    byte[] data = swapStream.toByteArray();

                    // An empty body is skipped before decoding.
                    if (data != null && data.length > 0) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            SplashManager.saveBitmapPng(bitmap, this.cacheName, this.dirPath);
                            // Recycled right after writing because the bitmap is not used again.
                            bitmap.recycle();
                        }
                    }
                    connection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }
}
