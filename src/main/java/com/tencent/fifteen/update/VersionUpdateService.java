/*
 * Downloads an update APK and hands it to the system installer once its MD5 matches the package
 * hash. onStartCommand reads an UpdateInfo from the "response" extra and derives the file path
 * from the MD5 of URL plus version. It then uses the static currentDownload to choose between
 * installing the file, leaving a running download alone, or starting a new DownloadThread. The
 * thread writes through a .tmp file, moves the shared RemoteViews progress bar, posts it as
 * notification 120 when notifyProgress is set, and reports to the task's handler.
 * installIfDownloaded and installApk are static so dialog buttons can install without a service
 * instance.
 */
package com.tencent.fifteen.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tencent.ads.utility.ImageCache;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VersionUpdateService extends Service {

	/**
	 * Per-download state: the thread sets finished and failed, onStartCommand reads them through
	 * currentDownload, and notifyProgress decides whether progress is pushed to the notification.
	 */
	public static class DownloadTask {
		public boolean notifyProgress = false;
		public boolean finished = false;
		public boolean failed = false;
		public Handler handler;
		public DownloadThread downloadThread;
		public UpdateInfo info;
		public String savePath = "";

		/**
		 * Same URL (case-insensitive): false while the existing task has not failed, whether
		 * finished or not, and true after a failure. Different URL: a still running thread is
		 * interrupted, stopped via running and currentDownload cleared, and the result is true.
		 */
		private static boolean cancelOtherDownload(String downloadUrl,String key){
			boolean ret = true;
			if (currentDownload != null) {
				if (downloadUrl.compareToIgnoreCase(currentDownload.info.packageUri) == 0) {
					if (!currentDownload.failed) {
						if (!currentDownload.finished) {
							ret = false;
						} else {
							ret = false;
						}
					}
				} else {
					if (currentDownload.downloadThread != null&& currentDownload.downloadThread.isAlive()) {
						currentDownload.downloadThread.interrupt();
						currentDownload.downloadThread.running = false;
						currentDownload = null;
					}
				}
			} else {
				ret = true;
			}
			return ret;
		}
	}
	
	class DownloadThread extends Thread {
		DownloadTask task;

		public DownloadThread(DownloadTask task) {
			super();
			this.task = task;
		}

		/**
		 * Volatile so a stop set from the main thread is seen by the copy loop, which checks it
		 * after each chunk read.
		 */
		volatile boolean running = true;

		@Override
		public void run() {
			if (running == false) {
				return;
			}
			Message msg = new Message();
			try {
				// A result of 0 or -1 counts as failure; -1 comes from a stop, a failed rename or
				// any caught exception.
				long size = downloadFile(task.info.packageUri, task.savePath);
				if (size > 0) {
					msg.what = 1;
					task.handler.sendMessage(msg);
					task.finished = true;
				} else {
					msg.what = 0;
					task.handler.sendMessage(msg);
					task.finished = true;
					task.failed = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				task.handler.sendMessage(msg);
				task.finished = true;
				task.failed = true;
			}
		}

		private long downloadFile(String path, String savePath) {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			try {
				boolean skip = false;
				File saveFile = new File(savePath + "");
				// A non-empty file whose MD5 matches packageHash is reused without network access
				// and reported at 100%.
				if (saveFile.exists() && saveFile.length() > 0 && isPackage(saveFile, task.info.packageHash)) {
					remoteViews.setTextViewText(R.id.percent, "100%");
					remoteViews.setProgressBar(R.id.pb, 100, 100, false);
					if(task.notifyProgress){
						notificationManager.notify(120, notification);	
					}
					return saveFile.length();
				}
				
				if(task.notifyProgress){
					notificationManager.notify(120, notification);	
				}
				URL url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(10 * 1000);
				
				int length = conn.getContentLength();
				int responseCode = conn.getResponseCode();
				// A 404 is turned into an exception, which the catch below turns into -1.
				if (responseCode == 404) {
					throw new Exception("fail!");
				}
				
				// Data goes to savePath.tmp and is renamed only after the stream ends, so the path
				// that installIfDownloaded checks never holds a partial file; skip is false, so a
				// leftover .tmp is overwritten, not appended to.
				String tempSaveFile = savePath + ".tmp";
				is = conn.getInputStream();
				fileOutputStream = new FileOutputStream(tempSaveFile, skip);
				byte[] buf = new byte[10 * 1024];
				int ch = -1;
				int count = 0;
				int lastProgress = 0;

				while ((ch = is.read(buf)) != -1) {
					if (running == false) {
						is.close();
						fileOutputStream.close();
						// The partial .tmp stays behind; the next attempt truncates it.
						return -1;
					}
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					// Steps of 5 percent: the first chunk always shows 5%, then each update needs
					// count*100/length to reach lastProgress+5; e.g. with length 1,000,000 the bar
					// moves to 10% once count reaches 100,000. The long cast keeps count*100 from
					// overflowing int past about 21 MB.
					if (lastProgress == 0 || (long) count * 100 / length - 5 >= lastProgress) {
						lastProgress += 5;
						remoteViews.setTextViewText(R.id.percent,
								String.valueOf(lastProgress) + "%");
						remoteViews.setProgressBar(R.id.pb, 100, lastProgress, false);
						if(task.notifyProgress){
							notificationManager.notify(120, notification);	
						}
					}
				}

				if (conn != null) {
					conn.disconnect();
				}

				is.close();
				fileOutputStream.close();

				File tempFile = new File(tempSaveFile);
				// Stripping ".tmp" yields savePath again, the name that the existence and hash
				// checks use.
				File destFile = new File(tempSaveFile.replace(".tmp", ""));
				if (tempFile.renameTo(destFile)) {
					return count;
				} else {
					return -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try { if (is != null) is.close(); } catch (Exception ignored) {}
				try { if (fileOutputStream != null) fileOutputStream.close(); } catch (Exception ignored) {}
				if (conn != null) conn.disconnect();
			}
			return -1;
		}
	}

	
	/**
	 * Static, so a later start command sees the task already running; one download is tracked at a
	 * time.
	 */
	private static DownloadTask currentDownload = null;
	private RemoteViews remoteViews;
	NotificationManager notificationManager;
	PendingIntent pendingIntent;
	Intent intent;
	Notification notification;

	/**
	 * APKs live in download/apk on external storage and are named by the MD5 passed to getApkPath.
	 */
	public final static File apkDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/apk/");

	public static void installIfDownloaded(Context context, String downloadUrl,String version, String packageHash) {
		// The key must be derived exactly as startDownload derives it, the MD5 of URL followed by
		// version, or an existing download is not found.
		String md5hex = md5Hex(downloadUrl + version);
		String apkFileName = getApkPath(context, version, md5hex);
		File apkFile = new File(apkFileName);
		if (apkFile.exists() && apkFile.length() > 0) {
			installApk(context, Uri.fromFile(apkFile), packageHash);
		}
	}

	@Override
	public void onDestroy() {
		if(notificationManager != null){
			// Id 120 is the single notification shared by download progress and the install step.
			notificationManager.cancel(120);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// 这里初始化, 不是onStart
		initNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A restarted service can receive a null intent; that intent, and any intent lacking
			// info, URL or version, is ignored.
			if(intent == null){
				return super.onStartCommand(intent, flags, startId);
			}
			
			UpdateInfo info = intent.getParcelableExtra("response");
			if (info == null) {
				return super.onStartCommand(intent, flags, startId);
			}
			String downloadUrl = info.packageUri;
			String version = info.appVersionName;

			boolean notify = intent.getBooleanExtra("notify", false);
			if (TextUtils.isEmpty(downloadUrl) || version.length() == 0) {
				return super.onStartCommand(intent, flags, startId);
			}

			String md5hex = md5Hex(downloadUrl + version);
			String apkFileName = getApkPath(this, version, md5hex);
			File apkFile = new File(apkFileName);
			
			boolean needDownload = DownloadTask.cancelOtherDownload(downloadUrl,version);
			
			//下载好了直接安装吧
			if(needDownload == false && apkFile.exists()){
				currentDownload.info = info;
				currentDownload.notifyProgress = notify;
				if(currentDownload.notifyProgress){
					notificationManager.notify(120, notification);
				}
				md5hex = md5Hex(downloadUrl + version);
				apkFileName = getApkPath(this, version, md5hex);
				apkFile = new File(apkFileName);
				installApk(this,Uri.fromFile(apkFile), info.packageHash);
			}
			else if(needDownload == false && !currentDownload.finished){
				currentDownload.notifyProgress = notify;
			}
			//重新下载
			else{
				currentDownload = startDownload(info, notify);
				initNotification();//notification需要重置
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.nostra13.universalimageloader.utils.L.e("VersionUpdateService", e);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public static String md5Hex(String data) {
		byte[] digest;
		try {
			MessageDigest toDigest = MessageDigest.getInstance("MD5");
			digest = toDigest.digest(data.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		try {
			StringBuilder hex = new StringBuilder(digest.length * 2);
			// Each byte becomes two lowercase hex digits, with a leading 0 below 0x10; e.g. 0x0A
			// gives "0a", so a 16-byte digest yields 32 characters.
			for (byte b : digest) {
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (Error e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	public DownloadTask startDownload(UpdateInfo info,boolean notify) {
		if(info == null){
			return null;
		}
		DownloadTask task =  new DownloadTask();
		task.info = info;
		// Same key as installIfDownloaded and onStartCommand: the MD5 of packageUri followed by
		// appVersionName.
		task.savePath = getApkPath(this, info.appVersionName + "",md5Hex(info.packageUri + info.appVersionName));
		task.notifyProgress = notify;
		// The thread sends this handler message 1 on success and 0 on failure.
		task.handler = new DownloadProgressHandler(this,task,info);		
		task.downloadThread = new DownloadThread(task);
		task.downloadThread.start();
		return task;
	}
	
	public void initNotification() {
		notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Any earlier progress notification is cleared, and fresh RemoteViews start at 0%; the
		// download thread updates these same views.
		notificationManager.cancel(120);
		notification = new Notification();
		remoteViews = new RemoteViews(
				this.getPackageName(),
				R.layout.notification_style_install_app);
		remoteViews.setTextViewText(R.id.title, "正在下载");
		remoteViews.setTextViewText(R.id.percent, "0%");
		remoteViews.setProgressBar(R.id.pb, 100, 0, false);
		notification.contentView = remoteViews;
		notification.icon = R.drawable.icon;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// FLAG_ONLY_ALERT_ONCE keeps the sound from repeating on each progress update of id 120.
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping the notification opens HomeActivity, which is not relaunched if it is already on
		// top.
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.contentIntent = pendingIntent;
	}

	/** The file is the package the update info names: its MD5 is the server's package_hash. */
	static boolean isPackage(File file, String packageHash) {
		return packageHash != null && packageHash.equalsIgnoreCase(ImageCache.fileMd5(file));
	}

	static void installApk(Context context, Uri uri, String packageHash) {
		// A null hash or an MD5 that differs returns without installing and without notice.
		if (!isPackage(new File(uri.getPath()), packageHash)) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(120);

		Intent in = new Intent(Intent.ACTION_VIEW);
		in.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is required because the context may be a service or application context rather
		// than an activity.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}

	public static String getApkPath(Context context, String version, String md5) {
		// The name is only the MD5 plus ".apk" inside apkDirectory, which is created if absent.
		if (!apkDirectory.exists()) {
			apkDirectory.mkdirs();
		}
		File file = new File(apkDirectory, md5 + ".apk");
		return file.getAbsolutePath();
	}
}
