/*
 * Application object that starts the app. In the process whose name contains the package name but
 * not "push", onCreate publishes the singleton, runs ApplicationInitializer, fetches the channel
 * ID on a background task, and starts the native log system and several managers. Every process
 * then registers the storage receiver. The class also serves as a static registry: open activities
 * are kept in activityStack by hash code so they can be found or finished together, and sequence
 * numbers, the data loader and the theme helper are handed out through static methods.
 */
package com.tencent.fifteen.system;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;

import com.tencent.fifteen.base.CommonActivity;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.container.BusSwitchConstants;
import com.tencent.fifteen.download.ChannelManager;
import com.tencent.fifteen.murphy.controller.DayRankResourceController;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.murphy.theme.ThemeApplier;
import com.tencent.fifteen.publicLib.Login.QQLoginManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.dataLoaderBase.LoadRequestProcessor;
import com.tencent.fifteen.publicLib.dataLoaderBase.LoaderManagerThread;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.splash.SplashManager;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.publicLib.utils.OmgIdManager;
import com.tencent.fifteen.publicLib.utils.OrientationUtils;
import com.tencent.fifteen.publicLib.utils.SharedStrings;
import com.tencent.fifteen.stat.MtaReporter;
import com.tencent.fifteen.util.LogBridge;
import com.tencent.fifteen.util.Logger;
import com.tencent.fifteen.util.StorageDirs;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;

import java.io.File;

import vspi.ITable;

@SuppressWarnings({ "UnnecessaryLocalVariable", "unchecked", "rawtypes" })
public class FifteenApplication extends Application {

    // Runs off the main thread so reading the channel ID does not block startup. Until it
    // finishes, DeviceInfo holds no channel ID from this launch.
    private class ChannelTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Log.i("FifteenApplication", "ChannelTask doInBackground");
            FifteenApplication.this.getAssets();

            String channelId = ChannelManager.getChannelId();
            DeviceInfo.setChannelId(channelId);

            com.tencent.omg.a.a.a(channelId);

            Logger.d("FifteenApplication", "渠道号为:" + channelId);
            return null;
        }
    }

    static {
        // The native libraries load when the class is first initialised, before onCreate. If
        // either one is missing, an UnsatisfiedLinkError stops class initialisation.
        System.loadLibrary("pilog");
        System.loadLibrary("apkupdate");
    }
    public static TVK_IDlnaMgr dlnaManager;
    public static boolean logInitialized = false;
    private static FifteenApplication instance = null;
    private static String channelId = null;
    private static ThemeApplier murphyHelper = new ThemeApplier();
    // Keyed by activity hash code. SparseArray keeps its keys sorted, so iteration follows the
    // hash-code order, not the order the activities opened.
    public static final SparseArray activityStack = new SparseArray();
    private String pendingChannel = null;
    public boolean enabled = true;
    // Created while the Application is constructed, which happens on the main thread, so runnables
    // posted through post and postDelayed run on the main looper.
    private Handler uiHandler = new Handler();
    public boolean debugEnabled = false;
    private int startCount = 0;
    public boolean dataReady = false;
    private InputMethodManager inputMethodManager = null;
    protected BusSwitchConstants containerManager = null;
    public static int sequenceNumber = 1;
    private boolean statEnabled = true;

    // Returns null until onCreate has run.
    public static synchronized FifteenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.i("FifteenApplication", "FifteenApplication onCreate");
        // Only the main process does the heavy setup. Other processes of this app skip it but
        // still register the storage receiver below.
        if(isMainProcess(getApplicationContext())) {
            // Set only here, so getMainHandler() returns null in non-main processes.
            this.mainHandler = new Handler();
            ApplicationInitializer.initSdks();
            new ChannelTask().execute(new Void[0]);
            initLog();
            GuidManager.getInstance().hasGuid();
            // With a valid stored session, logs in again using the saved QQ number and an empty
            // second argument.
            if(QQLoginManager.getInstance().hasValidSession())
                QQLoginManager.getInstance().doLogin(AccountPrefs.getSavedQq(), "");
            MtaReporter.init(Logger.isDebug(), statEnabled);
            SplashManager.getInstance().registerStateListener();
            PassportManager.getInstance().init();
            OmgIdManager.getInstance().init(instance);
            DayRankResourceController.getInstance(getApplicationContext());
        }
        registerStorageReceiver();
    }

    private Handler mainHandler;

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return getAppContext();
    }

    // Closes every screen, then ends the process (the self-update hands over to the installer).
    public static void exitApp() {
        finishAllActivities();
        System.exit(0);
    }

    public void registerStorageReceiver(){
        // The flags are seeded synchronously before registering, so readers see current values
        // before the first broadcast arrives.
        ExternalStorageReceiver.sdCardMounted = FileUtil.isExternalStorageWritable();
        ExternalStorageReceiver.storageNotReady = !DeviceInfoUtils.isStorageLow();

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file URI as their data, and a filter without a data scheme does
        // not match intents that have data, so none of these actions would be delivered without
        // this line.
        filter.addDataScheme("file");
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        ExternalStorageReceiver receiver = new ExternalStorageReceiver();
        registerReceiver(receiver,filter);
    }

    public void post(Runnable r) {
        this.uiHandler.post(r);
    }

    public void postDelayed(Runnable r, long m) {
        this.uiHandler.postDelayed(r, m);
    }

    // Builds a nested ITable configuration for the native log server, then starts a client against
    // it. The global level is 50 in debug and 40 in release, and the memory limit 0x200000 is 2
    // MiB.
    private void initLog() {
        try {
            ITable inputTable = ITable.create();
            if (Logger.isDebug()) {
                inputTable.setI32("global_level", 50);
            } else {
                inputTable.setI32("global_level", 40);
            }
            inputTable.setI64("memory_limit", 0x200000L);

            // initClient below uses the same port 10003 and the same memory limit, so these values
            // must change together.
            inputTable.setI32("port", 10003);

            if (Logger.isDebug()) {
                ITable consoleSinkTable = ITable.create();
                consoleSinkTable.setI32("level", 60);
                inputTable.setTable("Console", consoleSinkTable);
            }

            // The file sink logs at level 50 and keeps two files of 20 MiB each in debug builds,
            // or 2 MiB each in release builds.
            ITable robinTable = ITable.create();
            robinTable.setI32("level", 50);
            if (Logger.isDebug()) {
                robinTable.setI64("file_size", 20971520);
            } else {
                robinTable.setI64("file_size", 2097152);
            }
            File robinPath = StorageDirs.getStorageFile(this, "UtopiaLog");
            // When no storage directory is available, the sink path falls back to whatever
            // SharedStrings.text already holds.
            if(robinPath!=null){
                SharedStrings.text = robinPath.getAbsolutePath();
            }
            robinTable.setString("path", SharedStrings.text);

            robinTable.setI32("file_count", 2);
            inputTable.setTable("RobinFile", robinTable);
            if(robinPath!=null){
                Log.d("logfile", "initLog tempFile:"+robinPath.getAbsolutePath());
            }

            // A failed server or client start is only logged, and logInitialized is still set to
            // true afterwards.
            if (!LogBridge.initServer(inputTable)) {
                Log.e("Utopia", "unable to initialize log server.");
            }

            if (!LogBridge.initClient(10003, 0x200000L)) {
                Log.e("Utopia", "unable to initialize log client.");
            }

            LogBridge.setLogLevel(60);

            logInitialized = true;

            Logger.d("FifteenApplication", "日志模块版本号：" + vspi.Log.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static LoadRequestProcessor getDataLoader()
    {
        return LoaderManagerThread.getRequestProcessor();
    }

    public static ThemeApplier getMurphyHelper()
    {
        return murphyHelper;
    }

    // Returns the current value and then increments it: the first call yields 1, the next yields
    // 2.
    public static synchronized int nextSequence()
    {
        return sequenceNumber++;
    }

    public static void registerActivity(int hashCode, CommonActivity activity)
    {
        if(activityStack != null)
        	activityStack.put(hashCode, activity);
    }

    public static void unregisterActivity(int hashCode)
    {
    	if(activityStack != null)
    		activityStack.remove(hashCode);
    }

    // Walks the registry by index and calls finish on each non-null activity. This method removes
    // no entries itself.
    public static void finishAllActivities()
    {
    	if(activityStack != null)
    	{
	        int size = activityStack.size();
	        for(int i = 0; i < size; i++)
	        {
	            CommonActivity activity = (CommonActivity)activityStack.valueAt(i);
	            if(activity != null)
	                activity.finish();
	        }
    	}
    }

    // Takes the entry at the last index, which is the one with the largest hash-code key. Returns
    // null if the registry is empty or that activity is already finishing.
    public static CommonActivity getTopActivity()
    {
    	if(activityStack != null)
    	{
	        int size = activityStack.size();
	        size--;
	        if(size < 0)
	            return null;
	        CommonActivity commonactivity = (CommonActivity)activityStack.valueAt(size);
	        if(commonactivity != null && !commonactivity.isFinishing())
	            return commonactivity;
    	}
        
        return null;
    }

    // Compares the installed version code with the one stored under "versionKey" and stores the
    // newer value. It returns 1 when nothing is stored (0), and 2 when the installed code is
    // higher; for example, stored 5 and installed 6 returns 2 and stores 6. Otherwise it returns
    // 0. If the package lookup fails, the stored value is treated as 0.
    public int checkVersionUpgrade() {
        PackageManager packageManager = null;
        int currentVer = 0;
        int localVer = 0;
        int upgradeStatus = 0;
        SharedPreferences sharedPreferences = null;
        try {
            packageManager = getPackageManager();
            currentVer = packageManager.getPackageInfo("com.tencent.fifteen", 0).versionCode;
            sharedPreferences = OrientationUtils.getSharedPreferences("start_sp");
            localVer = OrientationUtils.getInt(sharedPreferences, "versionKey", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            localVer = 0;
        }
        if (localVer == 0) {
            upgradeStatus = 1;
            OrientationUtils.putInt(sharedPreferences, "versionKey", currentVer);
        } else if (currentVer > localVer) {
            upgradeStatus = 2;
            OrientationUtils.putInt(sharedPreferences, "versionKey", currentVer);
        }
        return upgradeStatus;
    }

    // Finds this process by pid among the running processes. It returns true only when the process
    // name contains the package name and not "push"; if the pid is not found or the context is
    // null, it returns false.
    private boolean isMainProcess(Context context) {
        boolean ret = false;
        if (context != null) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(android.app.Activity.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    if (appProcess.processName.contains("com.tencent.fifteen")) {
                        ret = appProcess.processName.contains("push") ? false : true;
                        break;
                    }
                }
            }
        }
        return ret;
    }
}
