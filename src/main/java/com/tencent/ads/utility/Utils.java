/*
 * Static helpers shared by the ad code. initParams stores the application context and screen
 * metrics in public static fields, and later helpers read those fields, so it has to run first:
 * asset drawables, sampled file decoding, dp/px conversion, preferences, toasts and the storage
 * path all depend on it. Network helpers fetch bitmaps or text over HTTP, and fetchMiddelPageJson
 * caches fetched text in a synchronized map keyed by the URL's MD5, replying through an Android
 * Message. cookiePing reads the launch intent's ckurl parameter, sends encrypted user data to that
 * URL on a background thread and then relaunches a copy of the intent with a new data URI. Other
 * methods convert between streams, strings and files, test URLs against a stored intercept list,
 * and unpack zip archives while skipping entries whose canonical paths fall outside the target
 * directory.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.CookieHelper;
import com.tencent.ads.service.AdStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class Utils {
	private static final String TAG = "Utils";
    
    /**
     * Holds text fetched by fetchMiddelPageJson, keyed by the MD5 hex of the URL. Every access in
     * this class is inside synchronized(JSONMAP) because a background fetch thread writes it while
     * callers read it. Only non-null texts are stored.
     */
    static final HashMap JSONMAP = new HashMap();
    
    /**
     * Set once by initParams. getPreference, putPreference and shortToast use it without a null
     * check, so initParams must have run before they are called.
     */
    public static Context CONTEXT = null;
    
    /**
     * Screen sides in pixels. Both stay 0 until initParams has run.
     */
    public static int sWidth = 0;
    public static int sHeight = 0;
    /**
     * Density rounded to two decimals, e.g. 2.625 becomes round(262.5) = 263, then 2.63. px2dip
     * and dip2px divide or multiply by this value.
     */
    public static float sDensity = 0;
    public static float sDpi = 0;
    public static float sXDpi = 0;
    public static float syDpi = 0;
    
    public static String cType;
    
    /**
     * Name of the preference file used by every getPreference and putPreference overload.
     */
    private static final String PREFERNCE_NAME = "ads.utility.Utils";
    
    /**
     * Runs only once. It returns at once if context is null or CONTEXT is already set, so a later
     * call with another context changes nothing.
     */
    public static void initParams(Context context){
    	if(context == null || CONTEXT != null)return;
    	CONTEXT = context.getApplicationContext();
    	WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics metrics = new DisplayMetrics();
    	manager.getDefaultDisplay().getMetrics(metrics);
    	// On a 1080x1920 display this gives sWidth 1080 and sHeight 1920, whether the device is in
    	// portrait or landscape.
    	sWidth = Math.min(metrics.heightPixels, metrics.widthPixels);// 避免横竖屏时宽高不固定
    	sHeight = Math.max(metrics.heightPixels, metrics.widthPixels);// 避免横竖屏时宽高不固定
    	sDensity = Math.round(metrics.density * 100) / (float) 100;
    	sDpi = metrics.densityDpi;
    	sXDpi = metrics.xdpi;
    	syDpi = metrics.ydpi;
    }
    
    /**
     * 从Assets Bitmap
     * @param context 上下文
     * @param name assets相对路径
     * @return 返回Bitmap
     */
    public static Bitmap bitmapFromAssets(final Context context, final String name) {
        // Returns null when the asset can't be opened or decoded, or when decoding runs out of
        // memory. Errors are printed, not thrown, and the stream is closed in finally.
        Bitmap b = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            b = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * Drawables keyed by asset name followed by the scale, e.g. "icon.png" at 1.5 gives
     * "icon.png1.5". Only this class touches it and nothing removes entries, so each drawable
     * lives for the process. Access is not synchronized.
     */
    private static final HashMap CACHE = new HashMap();
    
    /**
     * 从Assets取出Drawable(有内存缓存)
     * @param name assets相对路径
     * @param scale 缩放
     * @return 返回缩放后的结果
     */
    public static Drawable drawableFromAssets(String name, float scale) {
        Drawable d = null;
        // Returns null before initParams has run. A failed load is not cached, so a later call
        // tries again.
        if (CONTEXT == null || TextUtils.isEmpty(name)) return d;
        String key = name + scale;
        if (CACHE.containsKey(key)) return (Drawable) CACHE.get(key);
        Bitmap b = null;
        try {
            b = bitmapFromAssets(CONTEXT, name);
            // A 100x40 image at scale 1.5 becomes 150x60, with each side truncated to int. The
            // source is recycled only when a different bitmap came back, because recycling the
            // returned instance would leave the cached drawable unusable.
            if (scale != 1f && b != null) {
                int h = (int) (b.getHeight() * scale);
                int w = (int) (b.getWidth() * scale);
                Bitmap old = b;
                b = Bitmap.createScaledBitmap(b, w, h, true);
                if (b != old) old.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (b != null) {
            d = new BitmapDrawable(CONTEXT.getResources(), b);
            CACHE.put(key, d);
        }
        return d;
    }

    /**
     * 从指定目录取Bitmap
     *@param path 目录名
     *@return 返回Bitmap
     */
    public static Bitmap fromFileToBitmap(String path) {
        SLog.d(TAG, "fromFileToBitmap: " + path);
        Bitmap bitmap = null;
        // A missing file returns null without decoding. An unreadable file also yields null, since
        // decodeFile returns null for it.
        File file = new File(path);
        if (!file.exists()){
        	return null;
        }
        try {
        	bitmap = BitmapFactory.decodeFile(path, getOptions(path));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * 获取BitmapFactory.Options
     * @param path 目录
     * @return 返回BitmapFactory.Options
     */
    private static BitmapFactory.Options getOptions(final String path) {
        if(TextUtils.isEmpty(path)){
        	return null;
        }
        // Chooses inSampleSize so the decoded width comes close to the screen width, which needs
        // sWidth already set. With sWidth 1080 and an image 3000 wide: 3000 > 1080 gives size 2
        // and fw 2160; 3000 > 2160 gives size 3 and fw 4320; the loop then stops at 3.
        int fw = sWidth;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inJustDecodeBounds = true;
        // This decode reads only the header, so outWidth and outHeight are filled without
        // allocating pixels.
        BitmapFactory.decodeFile(path, bfOptions);
        // If the header can't be read, both sizes stay at or below 0 and the sample size is left
        // at its default.
        if (bfOptions.outHeight > 0 && bfOptions.outWidth > 0) {
            bfOptions.inSampleSize = 1;
            while (bfOptions.outWidth > fw) {
                bfOptions.inSampleSize++;
                fw *= 2;
            }
        }
        // Must be reset so the second decode in fromFileToBitmap produces pixels rather than only
        // bounds.
        bfOptions.inJustDecodeBounds = false;
        return bfOptions;
    }

    /**
     * 外部rul取Bitmap
     * @param u URL
     * @return 返回结果Bitmap
     */
    public static Bitmap bitmapFromUrl(final String u) {
        SLog.d(TAG, "bitmapFromUrl: " + u);
        Bitmap b = null;
        InputStream inputStream = null;
        try {
            // The stream is opened with URL.openStream and wrapped in FlushedInputStream before
            // decoding. The result is null on a malformed URL, an I/O error or out of memory.
            inputStream = (new URL(u)).openStream();
            if (inputStream != null) {
                b = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }
    
    /**
     * FilterInputStream whose skip keeps going until n bytes are skipped or the end of the stream
     * is reached, instead of stopping at the first short skip.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }
        
        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // When the wrapped stream skips nothing, reading one byte tells whether the end
                // has been reached or still moves the position forward by one.
                if (bytesSkipped == 0L) {
                    int myByte = read();
                    if (myByte < 0) {
                        break; // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
    
    /**
     * 取输入流
     * @param url URL
     * @return 返回输入流
     */
    public static InputStream fetchUrl(String url){
        // Returns the response body stream only for HTTP 200, and the caller must close it. Any
        // other status shuts the client's connection manager down and returns null, and any
        // exception also returns null.
        HttpResponse response;
        InputStream inputStream = null;
		try {
	    	HttpClient httpClient = new DefaultHttpClient();
	        HttpGet getRequest = new HttpGet(url);
			response = httpClient.execute(getRequest);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	inputStream = response.getEntity().getContent();
	        } else {
	        	httpClient.getConnectionManager().shutdown();
	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return inputStream;
    }
    
    /**
     * 按行读取输入流并拼接成文本
     * @param in 输入流
     * @return 返回结果文本
     * @throws IOException
     */
    public static String readInputStreamAsString(final InputStream in) throws IOException {
    	// Decodes with the platform default charset and drops line breaks, so "a\nb" becomes "ab".
    	// It does not close the stream.
    	BufferedReader bufferedReader = null;
    	InputStreamReader streamReader = null;
    	streamReader = new InputStreamReader(in);
        StringBuilder builder = new StringBuilder();
        String line = null;
        bufferedReader = new BufferedReader(streamReader);
        while ((line = bufferedReader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }
    
    /**
     * 取文本
     * @param url URL
     * @return 返回文本
     */
    public static String fetchText(String url){
    	// Closes the stream in finally. Returns null if the fetch failed or reading threw.
    	InputStream inputStream = Utils.fetchUrl(url);
    	String text = null;
    	if(inputStream != null){
    		try {
				text = readInputStreamAsString(inputStream);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    	}
    	return text;
    }

    /**
     * 取文本消息
     * @param message Message消息
     * @param url URL
     */
    public static final void fetchMiddelPageJson(final Message message, final String url){
    	// Sends nothing when message is null or url is empty. A cache hit sends the message
    	// synchronously on the caller's thread. A miss sends it from a new thread, and obj may be
    	// null if the fetch failed.
    	if(message == null || TextUtils.isEmpty(url)){
    		return;
    	}
    	final String md5 = toMd5(url);
    	Object cached;
    	synchronized (JSONMAP) {
    		cached = JSONMAP.get(md5);
    	}
    	// Two calls for the same uncached URL both fetch, and the later put overwrites the earlier
    	// text.
    	if(cached != null){
    		message.obj = cached;
    		message.sendToTarget();
    	}else{
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
    				String txt = Utils.fetchText(url);
    				if(txt != null){
    					synchronized (JSONMAP) {
    						JSONMAP.put(md5, txt);
    					}
    				}
    				message.obj = txt;
    				message.sendToTarget();
    			}
    		}).start();
    	}
    }
    
    /**
     *解析扩展
     *@param src 原URL
     *@return 返回解析扩展
     */
    public static String parseImageExtension(String src){
    	String path = Uri.parse(src).getPath();
    	if (path == null) return "";
    	int dot = path.lastIndexOf('.');
    	return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
    
    /**
     * 是否当天
     */
    public static boolean isSameDay(long time1, long time2) {
        // Shifts each instant by the default time zone's offset at that instant, then compares
        // whole-day numbers. At UTC+8, local 23:00 and 01:00 the next day are 2 hours apart but
        // fall on different day numbers, so the result is false.
        TimeZone tz = TimeZone.getDefault();
        long local1 = time1 + tz.getOffset(time1);
        long local2 = time2 + tz.getOffset(time2);
        return Math.abs(time1 - time2) < 24 * 60 * 60 * 1000
                && (local1 / (24 * 60 * 60 * 1000) == local2 / (24 * 60 * 60 * 1000));
    }
    
    public static boolean isNumeric(String str){
    	if(str == null || "".equals(str)){
    		return false;
    	}
    	// Accepts only ASCII digits: "007" is true, while "-1", "1.5" and " 1" are false. The
    	// empty string is rejected above because [0-9]* would match it.
    	return Pattern.compile("[0-9]*").matcher(str).matches();
    }
	public static boolean isEmpty(final Collection s) {
		return s == null || s.size() == 0;
	}
    
    public static boolean isEmpty(final Object[] array) {
		return array == null || array.length == 0;
	}
    
    /**
     * Hashes the key's bytes in the platform default charset. The result is 32 lowercase hex
     * characters, or "error" if MD5 is unavailable.
     */
    public static String toMd5(String key) {
        String MD5_String = "error";
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(key.getBytes());
            byte[] md5_bytes = mDigest.digest();
            MD5_String = Utils.toHexString(md5_bytes, "");
        } catch (NoSuchAlgorithmException e) {
            SLog.e("Md5 encode failed! " + e.getMessage());
        }
        return MD5_String;
    }
    
    /**
     * Each byte becomes two lowercase digits, zero-padded. The separator follows every byte,
     * including the last, so {0x0a, 0xff} with ":" gives "0a:ff:".
     */
    public static String toHexString(byte[] b, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int value = (int) b[i] & 0xff;
            if (value < 16) {
                sb.append("0" + Integer.toHexString(value)).append(separator);
            } else {
                sb.append(Integer.toHexString(value)).append(separator);
            }
        }
        return sb.toString();
    }
    
    /**
     * 从链接的参数中取出名称以key结尾的参数值
     * @param url 链接
     * @param key 参数名
     * @return 参数值,未找到时返回null
     */
    public static String getValueFromLink(String url, String key) {
        // Matches by suffix, so key "id" also matches "vid=5", and the first match wins. Without a
        // "?", the whole string is treated as the query.
        String value = null;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return value;
        }
        int start = url.indexOf("?");
        if (start >= 0 && url.length()> start) {
            url = url.substring(start + 1);
        } 
        String[] params = url.split("&");
        String[] keyValue;
        for (String param : params) {
            keyValue = param.split("=");
            // Pairs that don't split into exactly two parts are skipped: "a=b=c" gives three
            // parts, and "a=" gives one because split drops the trailing empty string.
            if (keyValue.length == 2) {
                if ((keyValue[0] != null) && (keyValue[0].endsWith(key))) {
                    value = keyValue[1];
                    return value;
                }
            }
        }
        return value;
    }
    
    /**
     * ISO-8859-1 maps each byte to one char, so string2InputStream gets the same bytes back from
     * the result. The input stream is left open.
     */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buffer = new byte[4096];
        int count = 0;
        while ((count = in.read(buffer, 0, 4096)) != -1) {
            out.write(buffer, 0, count);
        }

        return new String(out.toByteArray(), "ISO-8859-1");
    }
    
    /**
     * 从指定目录读取文本
     * @param path 目录地址
     * @return 返回文本
     */
    public static String file2String(final String path){
    	// Returns null for an empty path or on any Throwable. Line breaks are dropped and the
    	// platform default charset is used.
    	String str = null;
    	if (!TextUtils.isEmpty(path)){
            BufferedReader reader = null;
            try {
            	reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
                StringBuilder builder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    builder.append(line);
                    line = reader.readLine();
                }
                str = builder.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally{
            	if(reader != null){
            		try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
            	}
            }
    	}
    	return str;
    }

    /**
     * Decodes with the platform default charset and drops line breaks. Returns null if reading
     * fails, and leaves the stream open.
     */
    public static String inputStream2StringUtf(InputStream inputStream) {
    	 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
         StringBuffer buffer = new StringBuffer();
         String line = "";
         try {
			while ((line = reader.readLine()) != null){
			        buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
         return buffer.toString();
	}
    
    /**
     * 输入流读入文本文件中
     * @param in 输入流
     * @param path 目录
     * @return 文本文件
     */
    public static File inputStream2File(InputStream in, String path) {
        // Overwrites any existing file at path. If writing fails it returns null, but a partly
        // written file can remain. The input stream is not closed here.
        File target = null;
        if(!TextUtils.isEmpty(path)){
            target = new File(path);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8 * 1024];
                int count = 0;
                while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
            } catch (Throwable e) {
                e.printStackTrace();
                target = null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return target;
    }
    
    /**
     * 从文本返回输入流
     * @param in 文本
     * @return 输入流
     * @throws UnsupportedEncodingException 
     */
    public static InputStream string2InputStream(String in) throws UnsupportedEncodingException {
        // Inverse of inputStream2String: each char below 256 becomes one byte.
        return new ByteArrayInputStream(in.getBytes("ISO-8859-1"));
    }

    public static InputStream string2InputStreamUtf(String in) throws UnsupportedEncodingException {
        return new ByteArrayInputStream(in.getBytes("utf-8"));
    }
    
    /**
     * An empty url counts as intercepted. Each pattern must match the whole url (String.matches).
     * In whitelist mode a match returns false and no match returns true; otherwise a match returns
     * true and no match returns false.
     */
    public static final boolean isIntercepted(final String url){
    	if(TextUtils.isEmpty(url)){
    		return true;
    	}
    	List<String> list = AdStore.getInstance().getInterceptList();
    	boolean flag = AdStore.getInstance().isWhiteList();
    	// A null or empty list means nothing is intercepted, whichever mode is set.
    	if (list!=null && list.size() != 0) {
    		Iterator<String> iter = list.iterator();
    		if (iter != null) {
    			while (iter.hasNext()) {
    				String str = iter.next();
    				try {
    					if (!TextUtils.isEmpty(str)&& url.matches(str)) {
    						return !flag;
    					}
    				} catch (PatternSyntaxException e) {
    					// A pattern that doesn't compile is removed through the iterator, so the
    					// list no longer holds it.
    					iter.remove();
    				}
    			}
    			return flag;
    		}
    	}
    	return false;
    }
    
    /**
     * Builds key=value pairs joined by "&" from SystemUtil.getUserMap and returns the string
     * encrypted by CryptoUtil.encryptParam. Keys are written as they are, and a null or empty
     * value becomes "".
     */
    public static final String getUserData(){
    	Map<String, String> userMap = SystemUtil.getUserMap();
    	StringBuilder builder = new StringBuilder();
    	for(Map.Entry<String, String> entry : userMap.entrySet()){
    		String value = "";
    		try {
                if(entry != null && !TextUtils.isEmpty(entry.getValue())){
                    // The UTF-8 URL encoding is followed by replacing "+" with "%20", so {"a": "x
                    // y"} gives "a=x%20y".
                    value = URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
			builder.append(entry.getKey()).append("=").append(value).append("&");
    	}
    	if(builder.length() > 0){
    		// Removes the trailing "&" left by the last pair.
    		builder.deleteCharAt(builder.length() - 1);
    	}
    	SLog.d(TAG, "UserData:\n " + userMap +"\n" + builder.toString());
    	return CryptoUtil.encryptParam(builder.toString());
    }
    
    public static final String getUserData(final Map<String, String> data){
    	Map<String, String> userMap = SystemUtil.getUserMap();
        if(data != null && !data.isEmpty()){
            // Entries in data replace entries with the same key from the user map before encoding.
            userMap.putAll(data);
        }
    	StringBuilder builder = new StringBuilder();
    	for(Map.Entry<String, String> entry : userMap.entrySet()){
    		String value = "";
            try {
                if(entry != null && !TextUtils.isEmpty(entry.getValue())){
                    value = URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    		builder.append(entry.getKey()).append("=").append(value).append("&");
    	}
    	if(builder.length() > 0){
    		builder.deleteCharAt(builder.length() - 1);
    	}
    	SLog.d(TAG, "UserData:\n " + userMap +"\n" + builder.toString());
    	return CryptoUtil.encryptParam(builder.toString());
    }
    
    public static final boolean isHttpUrl(final String url){
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
    
    public static final boolean isUrlPathEndwith(final String url, final String suffix){
        boolean endwith = false;
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(suffix)){
            return endwith;
        }
        try {
            String path = new URL(url).getPath();
            endwith = path != null && path.toUpperCase().endsWith(suffix.toUpperCase());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return endwith;
    }
    
    /**
     * Returns true only when the intent was not launched from history and carries an http(s) ckurl
     * that AdConfig.isAdUrl accepts. The return value does not depend on whether the later request
     * succeeds.
     */
    public static final boolean cookiePing(final Context context, final Intent intent){
    	boolean cookie = false;
		SLog.d(TAG, "cookiePing");
		if(intent == null || context == null){
			SLog.d(TAG, "cookiePing intent is null");
			return cookie;
		}
		boolean isHis = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;  
		if(isHis){
			SLog.d(TAG, "cookiePing from History!");
			return cookie;
		}
		final Uri data = intent.getData();
		if(data == null){
			SLog.d(TAG, "cookiePing data is null");
			return cookie;
		}
		final String queryParameter = data.getQueryParameter("ckurl");
		SLog.d(TAG, "ckurl: "+ queryParameter);
		if(!isHttpUrl(queryParameter) || !AdConfig.isAdUrl(queryParameter)){
			return cookie;
		}
        // Takes the text after the last "=" in ckurl: "...&os=1" gives "1" and calls setOS(true),
        // while "0" or a trailing "=" leaves it unchanged.
        int last = queryParameter.lastIndexOf("=");
        if(last >= 0 && last < queryParameter.length() -1){
            String os = queryParameter.substring(last + 1);
            if(os != null && !os.equals("0")){
                AdStore.getInstance().setOS(true);
            }
        }
       
		cookie = true;
		// Makes sure CONTEXT and the metrics are set before the request and the relaunch.
		initParams(context);
		// The cookie helper is installed only on API level 9 and above.
		if(Build.VERSION.SDK_INT >= 9){
			CookieHelper.getInstance().install();
		}
		// The copy keeps the original data for the relaunch. Data and action are then cleared on
		// the caller's intent.
		final Intent jump = new Intent(intent);
		intent.setData(null);// 去掉intent中data,防止重复进入cookiePing
		intent.setAction(null);
		new Thread() {
			public void run() {
				SLog.d(TAG, "cookiePing run");
				boolean isfiished = false;
				HttpURLConnection urlConnection = null;
                // The encrypted user data is URL-encoded again so it can be appended as the data
                // query parameter. If that encoding throws, the unencoded string is used.
                String userData = Utils.getUserData();
                try {
                    userData = URLEncoder.encode(userData, "UTF-8").replace("+", "%20");
                } catch (Throwable e) {
                }
				try {
					// Appends with "&", so ckurl is expected to already carry a query string.
					URL url = new URL(queryParameter + "&data=" + userData);
					SLog.d(TAG, "url: " + url);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(10 * 1000);
				    urlConnection.setReadTimeout(10 * 1000);
				    urlConnection.connect();
				    int response = urlConnection.getResponseCode();
				    SLog.d(TAG, "cookiePing response:" + response);
				    // Any status from 1 to 399 counts as success, so redirect codes also count.
				    isfiished = response > 0 && response < 400;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if(urlConnection != null){
						urlConnection.disconnect();
					}
				}
				// On success, vid takes priority over cid. If neither is present, nothing is
				// launched. startActivity runs on this background thread with the caller's
				// context.
				if(isfiished && context != null ){
					SLog.d(TAG, "cookiePing run finish!");
					String videoId = data.getQueryParameter("vid");
					SLog.d(TAG, "jump: " + data +"--"+videoId);
					if(!TextUtils.isEmpty(videoId)){
				    	jump.setData(Uri.parse("tenvideo2://?action=5&video_id=" + videoId));
					     context.startActivity(jump);
					}else{
						String cid = data.getQueryParameter("cid");
						if(!TextUtils.isEmpty(cid)){
							jump.setData(Uri.parse("tenvideo2://?action=1&cover_id=" + cid + "&notice=1"));
							context.startActivity(jump);
						}
					}
				}
			};
		}.start();
    	return cookie;
    }
	
	/**
	 * Returns "<filesDir>/tad_cache/" with a trailing separator, creating the directory if needed.
	 * Returns null before initParams has run.
	 */
	public static final String getInnerStoragePath(){
		String fileDir = null;
		if(CONTEXT != null){
			File filesDir = CONTEXT.getFilesDir();
			if(filesDir != null){
				File innerDir = new File(filesDir , "tad_cache");
				if(!innerDir.exists()){
					innerDir.mkdirs();
				}
				fileDir = innerDir.getAbsolutePath() + File.separator;
			}
		}
		return fileDir;
	}

	public static final SharedPreferences getSp(final String name, final int mode){
        return CONTEXT != null ? CONTEXT.getSharedPreferences(name, mode) : null;
	}
	
	/**
	 * Mode 0 is private, and commit writes to disk synchronously before returning.
	 */
	public static final String getPreference(String key, final String defValue){
		return CONTEXT.getSharedPreferences(PREFERNCE_NAME, 0).getString(key, defValue);
	}
	
	public static final void putPreference(String key, String value){
		CONTEXT.getSharedPreferences(PREFERNCE_NAME, 0).edit().putString(key, value).commit();
	}
	
	public static final long getPreference(String key, final long defValue){
        return CONTEXT.getSharedPreferences(PREFERNCE_NAME, 0).getLong(key, defValue);
    }
    
    public static final void putPreference(String key, long value){
        CONTEXT.getSharedPreferences(PREFERNCE_NAME, 0).edit().putLong(key, value).commit();
    }
    
    /**
     * Uses the stored application context. Toast needs a thread with a Looper, such as the main
     * thread.
     */
    public static final void shortToast(final String msg){
        if(!TextUtils.isEmpty(msg))Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();

    }
    
    /**
     * 
     * @param zipFileString 文件地址
     * @param outPathString 目录
     * @throws IOException
     */
    public static void unZipFile(String zipFileString, File outPathString) throws IOException {
        // Creates only the last level of the output directory (mkdir, not mkdirs). Existing files
        // are overwritten, and entries that fail any containment check are skipped without error.
        if (!outPathString.exists()) {
            outPathString.mkdir();
        }
        ZipFile zipFile = new ZipFile(zipFileString);
        try {
            Enumeration<?> enumeration = zipFile.entries();
            OutputStream out = null;
            InputStream in = null;
            ZipEntry zipEntry = null;
            byte[] b = new byte[1024];
            int oc = -1;
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry.isDirectory()) {
                    // get the folder name
                    String dirstr = outPathString + File.separator + zipEntry.getName();
                    // The entry name's ISO-8859-1 bytes are decoded again as GB2312, and the check
                    // below runs on that result.
                    dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                    File f = new File(dirstr);
                    if (!isInsideDir(outPathString, f)) {
                        continue;
                    }
                    f.mkdir();
                } else {
                    // File entries are checked twice: first by their raw name, then by the
                    // transcoded path from getRealFileName.
                    if (!isInsideDir(outPathString, new File(outPathString, zipEntry.getName()))) {
                        continue;
                    }
                    File target = getRealFileName(outPathString.getAbsolutePath(), zipEntry.getName());
                    if (!isInsideDir(outPathString, target)) {
                        continue;
                    }
                    out = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                        try {
                            while ((oc = in.read(b, 0, 1024)) != -1) {
                                out.write(b, 0, oc);
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. A target equal to the directory counts as inside
     * it.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The trailing separator stops "/data/out2" from counting as inside "/data/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Deletes depth-first, so each directory is empty before it is deleted. Results of delete are
     * ignored.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {

                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * Splits on "/", transcodes each segment from ISO-8859-1 bytes to GB2312, and creates the
     * parent directories as a side effect. "a/b/c.txt" creates base/a/b and returns
     * base/a/b/c.txt.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        // A single segment is used untranscoded, and a name such as "/" that splits into nothing
        // returns the base directory itself.
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                substr = dirs[i];
                try {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);
            }
            if (!ret.exists()) {
                ret.mkdirs();
            }
            substr = dirs[dirs.length - 1];
            try {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, substr);
            return ret;
        } else if (dirs.length == 1) {
            ret = new File(ret, dirs[0]);
            return ret;
        }
        return ret;
    }
    
    /**
     * Rounds to the nearest integer: 300 px at density 2.63 gives 114.07 + 0.5, which truncates to
     * 114.
     */
    public static int px2dip(int pxValue) {
        return (int) (pxValue / sDensity + 0.5f);
    }

    /**
     * 48 dp at density 2.63 gives 126.24 + 0.5, which truncates to 126.
     */
    public static int dip2px(int dipValue) {
        return (int) (dipValue * sDensity + 0.5f);
    }
    
    /**
     * Treats a point as 1/72 inch and truncates: 12 at 420 dpi gives 5040 / 72 = 70.
     */
    public static int pt2sp(int size){
        return (int)(size * sDpi/72);
    }
}
