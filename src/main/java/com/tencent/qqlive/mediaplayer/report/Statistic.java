/*
 * Gathers playback, network and device statistics into key-value reports, sends each through a
 * JniReport, and keeps some failed reports in ReportLogDB to send again later. Callers fill a
 * HashMap with String values whose "cmd" entry picks the kind of report, then pass it to
 * postHttpRequestThread. That method either posts a StatCmd to the Handler of the singleton's own
 * Looper thread or, while that Handler does not exist yet, starts a one-off thread; both paths
 * hold sReportLock while postHttpRequest runs. reportGeneralStatistic writes the common device
 * fields and the fields for that cmd into the current singleton's JniReport, sends it with retries
 * for some commands, then clears it. postHttpRequest then caches failed play-count reports, and
 * failed on-demand reports when retry is enabled, and replays the cache after an on-demand or live
 * report succeeds.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.HttpUtils;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Singleton made by getInstance; its instance state is the cached screen resolution, the platform
 * code, the JniReport that every report is assembled in, and the Handler of its reporting thread.
 */
public class Statistic implements Serializable{

	/**
	 * Line separator for the readable copy of each report that reportGeneralStatistic builds and
	 * logs at the end.
	 */
	public static final String LINE = "\r\n";
	/* 手机断网 */
	public static final int NETWORK_NONE = 0;
	/* 手机连接的是wifi */
	public static final int NETWORK_WIFI = 1;
	/* 手机是3G网络 */
	public static final int NETWORK_3G = 2;
    private static final String TAG = "Statistic";
    /**
     * Passed as the file name to LogUtil.printTag in most of this class's log calls.
     */
    private static final String FILE_NAME = "Statistic.java";
	/**
	 * Holds the value from the most recent getNetworkType call and is overwritten on each call.
	 */
	private int mNetworkType;

	/**
	 * Set once by init as width*height and not recomputed later.
	 */
	private String mResolution; // 分辨率
	private String mAndroidVersion;
	private String mQQLiveVersion;
	private String mModel;
	private String mDebugEnaled;

	private static final long serialVersionUID = 1L;

	public int playerDltype;

	private static final int TRY_TIMES = 2;

    /*****上报基础参数*****/
	static Statistic _instance;
	/**
	 * Static, so each new instance overwrites it with its own application context;
	 * ReportLogDB.getInstance receives it when reports are cached or replayed.
	 */
	private static Context mContext;
	/**
	 * Null until the reporting thread has prepared its Looper and created the Handler under the
	 * class lock; postHttpRequestThread checks it to choose between posting and a one-off thread.
	 */
	public Handler mHandler = null;
	/**
	 * The one report object that reportGeneralStatistic fills field by field, sends and clears;
	 * because it is shared, the report paths hold sReportLock while they use it.
	 */
	private JniReport mJniReport = null;
	/**
	 * Held by StatCmd.run and by the one-off threads of postHttpRequestThread, so reports started
	 * through postHttpRequestThread never fill the shared JniReport at the same time.
	 */
	private static final Object sReportLock = new Object();
    /**
     * Read afresh for each report and sent through setDeviceType, so a caller's change to this
     * public field affects every later report.
     */
    public int mPlayerPlatform = 2;  //默认android的上报平台为2
	/**
	 * Queries the network state on each call instead of using a cached value and maps it to the
	 * three constants above.
	 */
	public int getNetworkType() {
		final int ret = VcSystemInfo
				.getNetWorkType(TencentVideo.getApplicationContext());
		// Only 1 maps to NETWORK_WIFI and only 0 to NETWORK_NONE; any other code, for example 5,
		// is reported as NETWORK_3G, which is 2.
		if (1 == ret) {
			mNetworkType = NETWORK_WIFI;
		} else if (ret == 0) {
			mNetworkType = NETWORK_NONE;
		} else {
			mNetworkType = NETWORK_3G;
		}

		return mNetworkType;
	}

	public String getResolution() {
		return mResolution;
	}

    /*****上报整个过程中全局通用的一些参数*****/
	public static final String TAG_STA = "STEP_STAT";

	/**
	 * Every params map must carry this key as a decimal string: reportGeneralStatistic parses it
	 * to pick its switch case, and postHttpRequest parses it again to decide about caching.
	 */
	public static final String KEY_CMD = "cmd";

	public static final String KEY_TOTAL_DURATION = "totalDuration";

	public static final String KEY_MODULE_ID = "moduleId";
	public static final String KEY_RETRY_TIMES = "retryTimes";
	public static final String KEY_CONNECTION_DURATION = "connectionDuration";
	public static final String KEY_READDATA_DURATION = "readDataDuration";
	public static final String KEY_REQUEST_URL = "requestUrl";
	public static final String KEY_REQUEST_IP = "requestIp";
	public static final String KEY_START_EXIT = "startOrExit";
	public static final String KEY_EXTERNAL_APP = "externApp";
	public static final String KEY_APP_DURATION = "app_duration";

	/* 程序启动时间 */
	public static final String KEY_LAUNCH_TIME = "launchTime";

	/** 第三方行为统计 */
	public static final String KEY_BEHAVE_ACTION = "behave_action";

	/* 激活情况上报时长字段 */
	public static final String KEY_APP_ACTIVATE_DURATION = "appDuration";

	/* 异常情况上报 */
	public static final String KEY_EXCEPTION_MODULE_ID = "ExceptionModuleId";
	public static final String KEY_EXCEPTION_ERROR_NO = "ExcptionErrorno";
	public static final String KEY_EXCEPTION_REQUEST_URL = "ExceptionRequestUrl";
	public static final String KEY_EXCEPTION_DESCRIPTION = "ExceptionDescription";
	public static final String KEY_EXCEPTION_IS_LAST = "ExceptionIsLast";
	
	private static int mAppId;

	/**
	 * Private so instances come only from getInstance; the JniReport is created before init so the
	 * object is complete before any report can reach it.
	 */
	private Statistic(Context c) {
		mContext = c;
		/* 初始化回调对象 */
		mJniReport = new JniReport();
		init();
	}

	/**
	 * Builds the resolution text from the screen size of the application context; for a width of
	 * 1080 and a height of 1920 it yields "1080*1920", which every report then sends unchanged.
	 */
	private void init() {

		StringBuilder sb = new StringBuilder();
		final int screenWidth = VcSystemInfo
				.getScreenWidth(TencentVideo.getApplicationContext());
		final int screenHeight = VcSystemInfo
				.getScreenHeight(TencentVideo.getApplicationContext());

		sb.append(screenWidth);
		sb.append("*");
		sb.append(screenHeight);
		mResolution = sb.toString();

	}

	/**
	 * reportGeneralStatistic reaches this object through the current singleton, and the on-demand
	 * and live cases read timestamps back from it, so whatever is stored on it before a report
	 * goes out with that report.
	 */
	public JniReport getJniReport() {
		return mJniReport;
	}


	// CGI返回错误上报
	public void reportCgiException(int moduleId, String url, String desc) {
		// An exception report with error number 0 and ExceptionIsLast 1, sent through the same cmd
		// 7 path as the other overloads.
		reportException(moduleId, 0, url, desc, 1);
	}

	public void reportException(int moduleId, int errorNo, String url,
			String desc) {
		// Same as the five-argument int form with isLast fixed at 1.
		reportException(moduleId, errorNo, url, desc, 1);
	}

	/**
	 * Builds a cmd 7 map and queues it; url and desc may be null or empty, because the exception
	 * case forwards each of them only when TextUtils.isEmpty finds it non-empty.
	 */
	public void reportException(int moduleId, int errorNo, String url,
			String desc, int isLast) {

		HashMap<String, String> params = new HashMap<String, String>();
		// Value 7 selects the exception case in reportGeneralStatistic's switch.
		params.put(KEY_CMD, Integer.toString(7));
		params.put(KEY_EXCEPTION_MODULE_ID, Integer.toString(moduleId));
		params.put(KEY_EXCEPTION_ERROR_NO, Integer.toString(errorNo));
		params.put(KEY_EXCEPTION_REQUEST_URL, url);
		params.put(KEY_EXCEPTION_DESCRIPTION, desc);
		params.put(KEY_EXCEPTION_IS_LAST, Integer.toString(isLast));
        // biz_type is added only for a non-empty channel id; the exception case parses it as an
        // integer and sends -1 when that fails.
        if(!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId()))
		    params.put("biz_type", PlayerStrategy.getPlayerChannelId());//业务类型
        // confid and player_confid are always put, so the exception case always sends both; a
        // value that fails to parse there becomes 0.
        params.put("confid", Integer.toString(TencentVideo.getConfid()));//配置id
		params.put("player_confid",String.valueOf(TencentVideo.getPlayerConfId()));//播放器配置id
		if (!TextUtils.isEmpty(TencentVideo.getExtraInfo())) {
			params.put("extraInfo", TencentVideo.getExtraInfo());//播放器额外信息
		}
		// Returns at once; the outcome shows only in the log written by reportGeneralStatistic.
		postHttpRequestThread(params, JniReport.REPORT_SERVER);
	}

	// info 参数不参与上报
	public void reportException(int moduleId, int errorNo, String url,
			String info, String desc) {

		// Unlike the isLast overload this map has no ExceptionIsLast entry, so the exception case
		// sends no isLast field for it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(KEY_CMD, Integer.toString(7));
		params.put(KEY_EXCEPTION_MODULE_ID, Integer.toString(moduleId));
		params.put(KEY_EXCEPTION_ERROR_NO, Integer.toString(errorNo));
		params.put(KEY_EXCEPTION_REQUEST_URL, url);
		params.put(KEY_EXCEPTION_DESCRIPTION, desc);
        if(!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId()))
		    params.put("biz_type", PlayerStrategy.getPlayerChannelId());//业务类型
        params.put("confid", Integer.toString(TencentVideo.getConfid()));//配置id
		params.put("player_confid",String.valueOf(TencentVideo.getPlayerConfId()));//播放器配置id
		if (!TextUtils.isEmpty(TencentVideo.getExtraInfo())) {
			params.put("extraInfo", TencentVideo.getExtraInfo());//播放器额外信息
		}
		postHttpRequestThread(params, JniReport.REPORT_SERVER);
	}

	private static long mAppStartTime;
	/**
	 * The start time split into whole seconds and remaining microseconds, the pair form taken by
	 * JniReport.setTimeVal; both stay 0 until AppStartTime runs.
	 */
	private static long [] mAppStartTimeVal = new long[2];
	/**
	 * Records the current wall-clock time as the app start; every report sends this value, so
	 * reports made before the first call carry 0.
	 */
	public static void AppStartTime() {
		mAppStartTime = System.currentTimeMillis();
		// For 12345 ms this stores 12345/1000 = 12 seconds and (12345%1000)*1000 = 345000
		// microseconds.
		mAppStartTimeVal[0] = mAppStartTime/1000;
		mAppStartTimeVal[1] = (mAppStartTime%1000) * 1000;
	}

	/**
	 * Duration report (cmd 6) without a retry count; the duration case then reads retryTimes
	 * through Utils.optInt with 0 as the fallback.
	 */
	public void reportDuration(int moduleId, // cgi还是p2p
			String requestUrl, // 请求URL地址
			int connectionDuration, // 连接耗时
			int readDataDuration) { // 读取数据耗时
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(KEY_CMD, Integer.toString(6));
		params.put(KEY_MODULE_ID, Integer.toString(moduleId));
		params.put(KEY_CONNECTION_DURATION, Integer.toString(connectionDuration));
		params.put(KEY_READDATA_DURATION, Integer.toString(readDataDuration));
		// requestUrl may be null; the duration case still forwards the value but resolves a server
		// IP only for a non-empty URL.
		params.put(KEY_REQUEST_URL, requestUrl);
        if(!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId()))
		    params.put("biz_type", PlayerStrategy.getPlayerChannelId());//业务类型
        params.put("confid", Integer.toString(TencentVideo.getConfid()));//配置id
		params.put("player_confid",String.valueOf(TencentVideo.getPlayerConfId()));//播放器配置id
        if (!TextUtils.isEmpty(TencentVideo.getExtraInfo())) {
            params.put("extraInfo", TencentVideo.getExtraInfo());//播放器额外信息
        }
		postHttpRequestThread(params, JniReport.REPORT_SERVER);
	}

	/**
	 * Duration report that also carries the retry attempt, so the duration case sends the given
	 * retryTimes rather than the fallback 0.
	 */
	public void reportDuration(int moduleId, // cgi还是p2p
			int connectionDuration, // 连接耗时
			int readDataDuration,// 读取数据耗时
			int retryTimes, // 当前是第几重试
			String uiUrl) { // 请求的URL地址
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(KEY_CMD, Integer.toString(6));
		params.put(KEY_RETRY_TIMES, Integer.toString(retryTimes));
		params.put(KEY_MODULE_ID, Integer.toString(moduleId));
		params.put(KEY_CONNECTION_DURATION, Integer.toString(connectionDuration));
		params.put(KEY_READDATA_DURATION, Integer.toString(readDataDuration));
		params.put(KEY_REQUEST_URL, uiUrl);
        if(!TextUtils.isEmpty(PlayerStrategy.getPlayerChannelId()))
		    params.put("biz_type", PlayerStrategy.getPlayerChannelId());//业务类型
        params.put("confid", Integer.toString(TencentVideo.getConfid()));//配置id
		params.put("player_confid",String.valueOf(TencentVideo.getPlayerConfId()));//播放器配置id
        if (!TextUtils.isEmpty(TencentVideo.getExtraInfo())) {
            params.put("extraInfo", TencentVideo.getExtraInfo());//播放器额外信息
        }
		postHttpRequestThread(params, JniReport.REPORT_SERVER);
	}

	/**
	 * Creates the singleton lazily under the class lock and starts its reporting thread; later
	 * calls return the same instance and start no further thread.
	 */
	public static synchronized Statistic getInstance(Context context) {
		if (_instance == null) {
			// context must be non-null on the first call; the instance keeps the application
			// context rather than the context the caller passed in.
			_instance = new Statistic(context.getApplicationContext());
			final Statistic instance = _instance;
			// The thread prepares a Looper, installs a Handler on it and loops until quit; until
			// it gets that far mHandler is null and reports go out on one-off threads.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					synchronized (Statistic.class) {
						// If quit ran, or a newer instance replaced this one, before the thread
						// got here, it returns without creating a Handler, so a dropped instance
						// never gains a live handler.
						if (_instance != instance) {
							return;
						}
						// Created on this thread after Looper.prepare, so posted StatCmd objects
						// run here; it is assigned under the class lock so quit either sees it or
						// finds the instance already replaced.
						instance.mHandler = new Handler();
					}
					// Blocks, running posted reports one after another, until quit calls quit on
					// this Looper.
					Looper.loop();
				}
			}).start();
		}

		return _instance;
	}

    /**
     * Same lazy creation as the Context overload, but with the context from the static
     * getApplicationContext used across this class; reportGeneralStatistic uses this form, so a
     * report after quit creates a fresh instance and thread.
     */
    public static synchronized Statistic getInstance() {
        if (_instance == null) {
            _instance = new Statistic(TencentVideo.getApplicationContext());
            final Statistic instance = _instance;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();
                    synchronized (Statistic.class) {
                        if (_instance != instance) {
                            return;
                        }
                        instance.mHandler = new Handler();
                    }
                    Looper.loop();
                }
            }).start();
        }

        return _instance;
    }

	/**
	 * Stops the reporting thread's Looper and drops the singleton; the next getInstance call
	 * creates a new instance with a new JniReport and a new thread.
	 */
	public static synchronized void quit() {
		if (_instance != null) {
			if (_instance.mHandler != null) {
				// Runnables still queued on the Looper are not run after it quits, so reports
				// posted just before this call may not be sent.
				_instance.mHandler.getLooper().quit();
			}
			// Cleared inside the class lock so a reporting thread that starts late sees the
			// mismatch and exits.
			_instance = null;
		}
	}

	/**
	 * Hands params over for sending without blocking the caller; the map needs String values and
	 * is read later on another thread, so callers should not change it after this call.
	 */
	public void postHttpRequestThread(final HashMap params,
			final String reporServer) {
		// Until the Handler exists, each report gets its own thread; these threads wait on
		// sReportLock, so the order in which they send is not fixed.
		if (mHandler == null) {
			Thread httpThread = new Thread(new Runnable() {
				@Override
					public void run() {
					synchronized (sReportLock) {
						postHttpRequest(params, reporServer);
					}
				}
			});
			httpThread.start();
		} else {
			// Posted reports run in post order on the Looper thread, each under sReportLock.
			mHandler.post(new StatCmd(params, reporServer));
		}
	}

	/**
	 * Builds and sends one report on the calling thread and returns true when one of the send
	 * attempts returned 0. params needs String values and a numeric cmd; a missing or non-numeric
	 * cmd, or a malformed value read by a bare Integer.parseInt, throws NumberFormatException out
	 * of this method, which postHttpRequest and reportCaches catch and count as a failure.
	 */
	public static boolean reportGeneralStatistic(HashMap params) { // params中的key-value，value为String类型
		boolean ret = false;
		StringBuilder sb;
		String str;

		int cmd; // cmd值
		Properties props;
		int value = 0;
		// When JniReport reports itself disabled nothing is built or sent and the result is false;
		// postHttpRequest then caches cmd 13, and cmd 8 when retry is enabled, just as after a
		// failed send.
		if(!JniReport.getJniReportEnable()) {
            LogUtil.printTag(FILE_NAME, 906, 40, TAG, "failed to load jniSta.so");
			ret = false;
		}else {
			// Parsed before any field is set, so a bad cmd throws before the shared JniReport is
			// touched.
			cmd =  Integer.parseInt((String)params.get(KEY_CMD));


            // Uses the current singleton, creating one if none exists, so the fields go into the
            // same JniReport the case code reads timestamps from.
            Statistic statistic = Statistic.getInstance();

			// sb only gathers a readable copy of the report for the log line at the end; the
			// values that are sent go through the JniReport setters.
			sb = new StringBuilder();
			sb.append("===============Statistic Report============" + LINE);


			sb.append("IMEI=" + VcSystemInfo.getDeviceIMEI(TencentVideo.getApplicationContext())
					+ LINE);
			// The common fields from here to setCommand are set for every cmd, including commands
			// the switch does not know.
			statistic.getJniReport().setIMEI(VcSystemInfo.getDeviceIMEI(TencentVideo.getApplicationContext()));

			sb.append("IMSI=" + VcSystemInfo.getDeviceIMSI(TencentVideo.getApplicationContext())
					+ LINE);
			statistic.getJniReport().setIMSI(VcSystemInfo.getDeviceIMSI(TencentVideo.getApplicationContext()));

			//MAC地址
			statistic.getJniReport().setMAC(VcSystemInfo.getDeviceMacAddr(TencentVideo.getApplicationContext()));

			sb.append("deviceId=" + VcSystemInfo.getDeviceID(TencentVideo.getApplicationContext()) + LINE);
			statistic.getJniReport().setDeviceId(VcSystemInfo.getDeviceID(TencentVideo.getApplicationContext()));


			//MCC(Mobile Country Code),移动国家代号
			statistic.getJniReport().setMcc(VcSystemInfo.getMCC(TencentVideo.getApplicationContext()));
			//MNC(Mobile Network Code),移动网络号码
			statistic.getJniReport().setMnc(VcSystemInfo.getMNC(TencentVideo.getApplicationContext()));

			sb.append("network=" + statistic.getNetworkType() + LINE);
			// Sends the mapped code 0, 1 or 2 from getNetworkType, not the raw value of the system
			// query.
			statistic.getJniReport().setNetworkType(statistic.getNetworkType());

			/*
			 * 屏幕分辨率
			 */
			statistic.getJniReport().setDeviceResolution(statistic.getResolution());

			/*
			 * 机型
			 */
			sb.append("Model=" + Build.MODEL + LINE);
			statistic.getJniReport().setDeviceModel(Build.MODEL);

			/*
			 * QQ号
			 */
			sb.append("QQ=" + TencentVideo.getQQ() + LINE);
			statistic.getJniReport().setQQ(TencentVideo.getQQ());

			// 平台信息 ,value类型
			sb.append("platform=" + statistic.mPlayerPlatform + LINE);
			// The platform code comes from the public field, 2 unless a caller has changed it.
			statistic.getJniReport().setDeviceType(statistic.mPlayerPlatform);

			// 上报app安装时间
			statistic.getJniReport().setStringKV((short) 234,
					"" + VcSystemInfo.getAppInstallTime(TencentVideo.getApplicationContext()));

			// 用户vuserid
			sb.append("vuserid=" + TencentVideo.getVuserId() + LINE);
			// Values without their own setter go through setStringKV or setIntKV with a short key;
			// the key number, not the variable name, decides which report field a value fills.
			statistic.getJniReport().setStringKV((short) 77,
					TencentVideo.getVuserId());

			/* 行为统计信息 */
			sb.append("Statistic GUID=" + TencentVideo.getStaGuid() + LINE);
			statistic.getJniReport().setStaGuid(TencentVideo.getStaGuid());

			// 渠道
			sb.append("MarketId=" + VcSystemInfo.getMarketId(TencentVideo.getApplicationContext()) + LINE);
			statistic.getJniReport().setAppChannelId(VcSystemInfo.getMarketId(TencentVideo.getApplicationContext()));

			// 播放器版本
			sb.append("player sdk Version=" + PlayerStrategy.getPlayerVersion() + LINE);
			statistic.getJniReport().setAppVer(PlayerStrategy.getPlayerVersion());

			// 上报app版本号
			sb.append("th3 app Version=" + VcSystemInfo.getAppVersionName(TencentVideo.getApplicationContext()) + LINE);
			statistic.getJniReport().setStringKV((short) 1050,
					VcSystemInfo.getAppVersionName(TencentVideo.getApplicationContext()));

			// OS版本
			sb.append("AndroidVersion=" + Build.VERSION.RELEASE + LINE);
			statistic.getJniReport().setOsVersion(Build.VERSION.RELEASE);

			// 程序启动时间
			sb.append("程序启动时间=" + mAppStartTime + LINE);
			// Sends the start time from AppStartTime as seconds and microseconds; if AppStartTime
			// never ran both parts are 0.
			JniReport.setTimeVal((short) 12, mAppStartTimeVal[0],mAppStartTimeVal[1]);

			// 上报命令
			sb.append("cmd=" + cmd + LINE);
			// The command is set before the case-specific fields; the switch adds only the fields
			// its own case reads.
			statistic.getJniReport().setCommand((short)cmd);

			// Each case reads only its own keys, so a key built for one cmd is ignored under
			// another. Inside a case most keys are read only when present, and a present value
			// that is not an integer throws unless that read sits in a try block.
			switch (cmd) {
			// Duration report from the reportDuration overloads; moduleId and connectionDuration
			// are parsed without a presence check, so both must be present and numeric.
			case 6: { // 各种耗时上报
				props = new Properties();
				sb.append("模块耗时" + LINE);
				// 模块ID
				value = Integer.parseInt((String) params.get(KEY_MODULE_ID));
				sb.append("moduleId=" + value + LINE);
				// The module id goes out under key 140 here but under key 300 in the exception
				// case.
				statistic.getJniReport().setIntKV((short) 140, value);
				// 关注字段
				props.put("module_id", value);

				// 连接耗时
				value = Integer.parseInt((String) params
						.get(KEY_CONNECTION_DURATION));
				sb.append("ConnectionDuration=" + value + LINE);
				// Connection time is also a bare parse; both reportDuration overloads always put
				// it.
				statistic.getJniReport().setIntKV((short) 144, value);
				// 关注字段
				props.put("conn_time", value);

				// 读数据耗时
				if (params.containsKey(KEY_READDATA_DURATION)) {
				    // readDataDuration is optional; when absent the field is not set at all.
				    value = Integer.parseInt((String) params.get(KEY_READDATA_DURATION));
					sb.append("ReadDataDuration=" + value + LINE);
					statistic.getJniReport().setIntKV((short) 141, value);
					// 关注字段
					props.put("req_duration", value);
				}

				// URL地址
				if (params.containsKey(KEY_REQUEST_URL)) {
					// The URL is sent whenever the key exists, even when its value is null or
					// empty.
					str = (String) params.get(KEY_REQUEST_URL);
					sb.append("RequestUrl=" + str + LINE);
					statistic.getJniReport().setStringKV((short) 142, str);
					// 关注字段
					props.put("req_url", (TextUtils.isEmpty(str) ? "" : str));
					if (!TextUtils.isEmpty(str)) {
						// The server IP is derived from the URL by HttpUtils.changeDomainToIp and
						// sent as its own field only for a non-empty URL.
						final String ip = HttpUtils.changeDomainToIp(str);
						sb.append("RequestIp=" + ip + LINE);
						statistic.getJniReport().setStringKV((short) 143, ip);
						// 关注字段
						props.put("svr_ip", (TextUtils.isEmpty(ip) ? "" : ip)); 
					}
				}

				// 添加上报程序被唤醒标识，全新启动还是从后台切到前台
				if (params.containsKey(KEY_START_EXIT)) {
					// startOrExit of 1 is logged as a fresh start (全新启动) and any other value as a
					// return from the background; the raw value is sent either way.
					value = Integer
							.parseInt((String) params.get(KEY_START_EXIT));

					statistic.getJniReport().setIntKV((short) 8, value);

					if (1 == value) {
						sb.append("全新启动" + LINE);
					} else {
						sb.append("后台切换到前台" + LINE);
					}
					// 关注字段
					props.put("action_type", value);
				}

				// 上报被第三方调用的情况
				if (params.containsKey(KEY_EXTERNAL_APP)) {
					// externApp is sent as given; an empty value is still sent.
					str = (String) params.get(KEY_EXTERNAL_APP);
					sb.append("external APP=" + str + LINE);
					statistic.getJniReport().setStringKV((short) 451, str);

					// 关注字段，外部第三方调用类型
					props.put("call_type", TextUtils.isEmpty(str) ? "" : str);
				}

				// 端到端重试
				value = Utils.optInt((String) params.get(KEY_RETRY_TIMES), 0);
				// retryTimes is always sent; Utils.optInt is given 0 as its fallback, which covers
				// the first reportDuration overload that puts no retryTimes.
				sb.append("RetryTimes=" + value + LINE);
				statistic.getJniReport().setIntKV((short) 698, value);
				// 关注字段
				props.put("video_type", value);

				// 添加程序总耗时
				if (params.containsKey(KEY_TOTAL_DURATION)) {
					// Neither reportDuration overload puts totalDuration, so it is sent only when
					// some other caller's map supplies it.
					int totalDuration = Integer.parseInt((String) params
							.get(KEY_TOTAL_DURATION));
					sb.append("totalDuration=" + totalDuration + LINE);
					statistic.getJniReport().setIntKV((short) 146, totalDuration);
					// 关注字段，总耗时
					props.put("active_time", totalDuration);
				}

				// biz_type starts at -1 and stays -1 when the value is not an integer, so "abc"
				// sends -1; when the key is absent nothing is sent.
				int biz_type = -1;
				if(params.containsKey("biz_type")){
					
					try{
						biz_type = Integer.parseInt((String)params.get("biz_type"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "请求耗时上报", " throws exception in parsing player channel id");
						biz_type = -1;
					}
					
					sb.append("[请求耗时上报][业务类型]=" + biz_type + LINE);
					// Sent as an int even after the fallback, so -1 marks an unparsable channel id
					// while a missing one leaves the field out.
					statistic.getJniReport().setIntKV((short) 80, biz_type);
					props.put("biz_type", biz_type);
				}
				
				// confid falls back to 0 on a parse failure and, unlike biz_type, is not written
				// to the log text.
				int confid = 0;
				if (params.containsKey("confid")) {
					try{
						confid = Integer.parseInt((String) params.get("confid"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "请求耗时上报", " throws exception in parsing player channel id");
						confid = 0;
					}
					statistic.getJniReport().setIntKV((short) 73, confid);
				}

				// 播放器配置id
                if (params.containsKey("player_confid")) {

                    // player_confid follows the same rule: 0 on a parse failure, nothing when the
                    // key is absent.
                    int playerconfid = 0;
                    try {
                        playerconfid = Integer.parseInt((String) params.get("player_confid"));
                    } catch (Exception e) {
                        LogUtil.printTag("", 1264, 10, "请求耗时上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
                        playerconfid = 0;
                    }
                    sb.append("[请求耗时上报][播放器配置id]=" + playerconfid + LINE);
                    statistic.getJniReport().setIntKV(
                            (short) 75, playerconfid);
                }

				// extraInfo is sent verbatim as a string; the report builders above put it only
				// when it is non-empty.
				if (params.containsKey("extraInfo")) {
					str = (String) params.get("extraInfo");
					
					sb.append("[请求耗时上报][播放器额外信息]=" + str+ LINE);
					statistic.getJniReport().setStringKV((short) 76, str);
				}

				// 对于移动网络，需要上报网络类型（2G/3G/4G）
				final int tempIntval = VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext());
				// The mobile network class is read when the report is built, not taken from
				// params, so it reflects the network at send time.
				sb.append("移动网络类型=" + tempIntval + LINE);
				statistic.getJniReport().setIntKV((short) 72, tempIntval);
				props.put("mobile_network_type", tempIntval);

				break;
			}
			// Exception report built by reportCgiException and the reportException overloads;
			// module id and error number are parsed without presence checks, which those builders
			// always satisfy.
			case 7: { // 异常上报

				props = new Properties();
				sb.append("模块异常" + LINE);
				// ModuleId
				int tempModuleId = Integer.parseInt((String) params
						.get(KEY_EXCEPTION_MODULE_ID));
				sb.append("ExceptionMoudleId=" + tempModuleId + LINE);
				statistic.getJniReport().setIntKV((short) 300, tempModuleId);
				// 关注字段
				props.put("module_id", tempModuleId);

				// ErrorNo
				int tempErrorNo = Integer.parseInt((String) params
						.get(KEY_EXCEPTION_ERROR_NO));
				sb.append("ExceptionErrorNo=" + tempErrorNo + LINE);
				// The error number goes out under key 299 and the module id under key 300.
				statistic.getJniReport().setIntKV((short) 299, tempErrorNo);
				// 关注字段
				props.put("err_code", tempErrorNo);

				// 请求地址
				String exceptionUrl = (String) params
						.get(KEY_EXCEPTION_REQUEST_URL);
				// The URL, the description and isLast are sent only when non-empty, so a null URL
				// leaves both the URL and the IP field unset.
				if (!TextUtils.isEmpty(exceptionUrl)) {
					sb.append("ExceptionRequestUrl=" + exceptionUrl + LINE);
					statistic.getJniReport().setStringKV((short) 301, exceptionUrl);
					// 关注字段
					props.put("req_url",
							(TextUtils.isEmpty(exceptionUrl) ? "" : exceptionUrl));
					final String ip = HttpUtils
							.changeDomainToIp(exceptionUrl);
					// The IP field is also skipped when the lookup returns an empty result.
					if (!TextUtils.isEmpty(ip)) {
						sb.append("RequestIp=" + ip + LINE);
						statistic.getJniReport().setStringKV((short) 143, ip);
						// 关注字段
						props.put("svr_ip", (TextUtils.isEmpty(ip) ? "" : ip));
					}
				}

				// 异常描述
				String exceptionDesc = (String) params
						.get(KEY_EXCEPTION_DESCRIPTION);
				if (!TextUtils.isEmpty(exceptionDesc)) {
					sb.append("ExceptionDesc=" + exceptionDesc + LINE);
					// The description is sent as a string under key 302 only when non-empty.
					statistic.getJniReport().setStringKV((short) 302, exceptionDesc);
					// 关注字段
					props.put("exception_desc", (TextUtils.isEmpty(exceptionDesc) ? ""
							: exceptionDesc));
				}

				// 是否是最后一个
				String exceptionIsLast = (String) params
						.get(KEY_EXCEPTION_IS_LAST);
				if (!TextUtils.isEmpty(exceptionIsLast)) {
					sb.append("ExceptionIsLast=" + exceptionIsLast + LINE);
					// ExceptionIsLast is sent as a string field, so the value "1" goes out as text
					// rather than as an integer.
					statistic.getJniReport().setStringKV((short) 4101, exceptionIsLast);
				}

				int biz_type = -1;
				if (params.containsKey("biz_type")) {
					try{
						biz_type = Integer.parseInt((String)params.get("biz_type"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "请求异常上报", " throws exception in parsing player channel id");
						biz_type = -1;
					}
					// Unlike the duration and on-demand cases, the exception case sends biz_type
					// without writing it to the log text.
					statistic.getJniReport().setIntKV((short) 80, biz_type);
					props.put("biz_type", biz_type);
				}

				// This variable first holds confid and is then reused for player_confid; each is
				// reset to 0 when its value fails to parse.
				int playerconfid = 0;
				if (params.containsKey("confid")) {
					try{
						playerconfid = Integer.parseInt((String)params.get("confid"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "请求异常上报", " throws exception in parsing player channel id");
						playerconfid = 0;
					}
					sb.append("[请求异常上报][getmfomt配置id]=" + playerconfid
							+ LINE);
					statistic.getJniReport().setIntKV((short) 73, playerconfid);
				}

				// 播放器配置id
				if (params.containsKey("player_confid")) {
					playerconfid =0 ;
					try{
						playerconfid = Integer.parseInt((String)params.get("player_confid"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "请求异常上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
						playerconfid = 0;
					}
					sb.append("[请求异常上报][播放器配置id]=" + playerconfid
							+ LINE);
                    statistic.getJniReport().setIntKV(
							(short) 75, playerconfid);
				}

				if (params.containsKey("extraInfo")) {
					str = (String) params
							.get("extraInfo");
					
					sb.append("[请求异常上报][播放器额外信息]=" + str+ LINE);
					statistic.getJniReport().setStringKV((short) 76, str);
				}

				// 对于移动网络，需要上报网络类型（2G/3G/4G）
				int tempValue = VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext());
				// As in the duration case, the mobile network class is read at send time and
				// always sent.
				sb.append("移动网络类型=" + tempValue + LINE);
				statistic.getJniReport().setIntKV((short) 72, tempValue);
				props.put("mobile_network_type", tempValue);

				break;
			}
			// On-demand playback quality report built from a caller's map with the short keys
			// checked below; most reads before biz_type use a bare Integer.parseInt, so a present
			// key with a non-integer value throws and aborts the whole report.
			case 8: { // 点播上报
				LogUtil.printTag(FILE_NAME, 1404, 40, TAG, "点播播放质量上报");
				sb.append("点播上报具体值" + LINE);

				// 播放时长
				if (params.containsKey("play")) {
					// play of -1 means the player was left before playback succeeded, as the log
					// text says; -1 is still sent and only the log wording changes.
					int playDuration = Integer.parseInt((String) params.get("play"));
					if (playDuration == -1) {
						LogUtil.printTag(FILE_NAME, 0, 40, TAG, "playintDuration=" + playDuration);
						sb.append("[播放时长]没有播放成功就退出" + LINE);
						LogUtil.printTag(FILE_NAME, 0, 40, TAG, "播放时长=-1,没有成功播放就退出播放器");
					} else {
						LogUtil.printTag(FILE_NAME, 0, 40, TAG, "播放时长=" + playDuration);
						sb.append("[播放时长]playDuration=" + playDuration + LINE);
					}
					statistic.getJniReport().setIntKV((short) 209, playDuration);
				}

				// 拖动缓冲次数
				if (params.containsKey("seek_count")) {
					// Seek count and seek time go to keys 205 and 206; each is sent only when
					// present.
					int seekCount = Integer.parseInt((String) params.get("seek_count"));
					sb.append("[拖动缓冲次数]totalBuffertingNumAfterDrag=" + seekCount + LINE);
					statistic.getJniReport().setIntKV((short) 205, seekCount);
				}

				// 拖动缓冲时长
				if (params.containsKey("seek_time")) {
					int seekTime = Integer.parseInt((String) params.get("seek_time"));
					sb.append("[拖动缓冲时长]totalBuffertingDurationAfterDrag=" + seekTime + LINE);
					statistic.getJniReport().setIntKV((short) 206, seekTime);
				}

				// 缓冲列表信息
				if (params.containsKey("block_d")) {
					String blockList = (String) params.get("block_d");
					// block_d is sent only when non-empty, unlike most string fields here, which
					// are sent even when empty.
					if (!TextUtils.isEmpty(blockList)) {
						sb.append("[缓冲列表信息]bufferintgList=" + blockList + LINE);
						statistic.getJniReport().setStringKV((short) 225, blockList);
					}
				}

				// 观看模式:在线/离线
				if (params.containsKey("play_source")) {
					// play_source is parsed as an int, so a non-numeric value throws here.
					int playSource = Integer.parseInt((String) params.get("play_source"));
					sb.append("[观看模式:在线/离线]playMode=" + playSource + LINE);
					statistic.getJniReport().setIntKV((short) 21, playSource);
				}

				// 播放地址
				if (params.containsKey("play_url")) {
					// play_url is sent whenever the key exists, null or empty included.
					String playUrl = (String) params.get("play_url");
					sb.append("[播放地址]playUrl=" + playUrl + LINE);
					statistic.getJniReport().setStringKV((short) 215, playUrl);
				}

				// 视频vid
				if (params.containsKey("vid")) {
					String vid = (String) params.get("vid");
					sb.append("[视频vid]vid=" + vid + LINE);
					statistic.getJniReport().setStringKV((short) 19, vid);
				}

				// 总的缓冲次数
				if (params.containsKey("block_count")) {
					int blockCount = Integer.parseInt((String) params.get("block_count"));
					sb.append("[总的缓冲次数，不包含拖动造成的缓冲]totalBufferingNum=" + blockCount + LINE);
					statistic.getJniReport().setIntKV((short) 200, blockCount);
				}

				// 总的缓冲时长
				if (params.containsKey("block_time")) {
					int blockTime = Integer.parseInt((String) params.get("block_time"));
					sb.append("[总的缓冲缓冲时长]totalBufferingDuration=" + blockTime + LINE);
					statistic.getJniReport().setIntKV((short) 202, blockTime);
				}

				// 首次缓冲时长
				if (params.containsKey("ptick")) {
					int firstLoading = Integer.parseInt((String) params.get("ptick"));
					sb.append("[首次缓冲时长]firstLoadingDuration=" + firstLoading + LINE);
					statistic.getJniReport().setIntKV((short) 15, firstLoading);
				}

				// getVInfo耗时
				if (params.containsKey("get_vinfo_t")) {
					int getVinfoDuration = Integer.parseInt((String) params.get("get_vinfo_t"));
					sb.append("[getVInfo耗时]getInfoCgiDuration=" + getVinfoDuration + LINE);
					statistic.getJniReport().setIntKV((short) 223, getVinfoDuration);
				}

				// getUrl耗时
				if (params.containsKey("get_vkey_t")) {
					int getVkeyDuration = Integer.parseInt((String) params.get("get_vkey_t"));
					sb.append("[getUrl耗时]getUrlDuration=" + getVkeyDuration + LINE);
					statistic.getJniReport().setIntKV((short) 224, getVkeyDuration);
				}

				// 视频总时长
				if (params.containsKey("vtime")) {
					int mediaDuration = Integer.parseInt((String) params.get("vtime"));
					sb.append("[视频总时长]mediaDuration=" + mediaDuration + LINE);
					statistic.getJniReport().setIntKV((short) 226, mediaDuration);
				}

				// 视频格式
				if (params.containsKey("vodf")) {
					int videoFormat = Integer.parseInt((String) params.get("vodf"));
					sb.append("[视频格式]VideoFormate=" + videoFormat + LINE);
					statistic.getJniReport().setIntKV((short) 20, videoFormat);
				}

				// 视频格式（区分mp4和hls）
				if (params.containsKey("video_type")) {
					int videoDlType = Integer.parseInt((String) params.get("video_type"));
					sb.append("[视频格式（区分mp4和hls）]VideoDlType=" + videoDlType + LINE);
					statistic.getJniReport().setIntKV((short) 530, videoDlType);
				}

				// 点击播放按钮时间
				long clickTime = statistic.getJniReport().getClickPlayButtonTime();
				// Each of the seven timestamps from here on is sent only when its millisecond
				// value is positive; the seconds and microseconds pair for setTimeVal comes from
				// the matching ...Val getter.
				if (clickTime > 0) {
					sb.append("[点击播放按钮时间]=" + clickTime + LINE);
					// The pair is read from JniReport rather than computed here, so the
					// millisecond check and the pair come from separate getters.
					long[] clickTimeVal = statistic.getJniReport().getClickPlayButtonTimeVal();
					JniReport.setTimeVal((short) 14, clickTimeVal[0], clickTimeVal[1]);
				}

				// 最后一次卡的开始时间点
				long bufferingStartTime = statistic.getJniReport().getBufferingStartTime();
				// Same rule for the last buffering start, end, drag start, drag release, drag end
				// and exit times: zero or negative means not sent.
				if (bufferingStartTime > 0) {
					sb.append("[最后一次卡的开始时间点]=" + bufferingStartTime + LINE);
					long[] bufferingStartTimeVal = statistic.getJniReport().getBufferingStartTimeVal();
					JniReport.setTimeVal((short) 203, bufferingStartTimeVal[0], bufferingStartTimeVal[1]);
				}

				// 最后一次卡的结束时间点
				long bufferingEndTime = statistic.getJniReport().getBufferingEndTime();
				if (bufferingEndTime > 0) {
					sb.append("[最后一次卡的结束时间点]=" + bufferingEndTime + LINE);
					long[] bufferingEndTimeVal = statistic.getJniReport().getBufferingEndTimeVal();
					JniReport.setTimeVal((short) 204, bufferingEndTimeVal[0], bufferingEndTimeVal[1]);
				}

				// 最后一次拖动的开始时间点
				long dragStartTime = statistic.getJniReport().getDragStartTime();
				if (dragStartTime > 0) {
					sb.append("[最后一次拖动播放进度条的开始时间点]=" + dragStartTime + LINE);
					long[] dragStartTimeVal = statistic.getJniReport().getDragStartTimeVal();
					JniReport.setTimeVal((short) 207, dragStartTimeVal[0], dragStartTimeVal[1]);
				}

				// 最后一次拖动结束的时间点
				long dragReleaseTime = statistic.getJniReport().getDragReleaseTime();
				if (dragReleaseTime > 0) {
					sb.append("[最后一次拖动播放进度条结束的时间点]=" + dragReleaseTime + LINE);
					long[] dragReleaseTimeVal = statistic.getJniReport().getDragReleaseTimeVal();
					JniReport.setTimeVal((short) 27, dragReleaseTimeVal[0], dragReleaseTimeVal[1]);
				}

				// 最后一次拖动造成卡的缓冲结束时间点
				long dragEndTime = statistic.getJniReport().getDragEndTime();
				if (dragEndTime > 0) {
					sb.append("[最后一次拖动播放造成卡的缓冲结束时间点]=" + dragEndTime + LINE);
					long[] dragEndTimeVal = statistic.getJniReport().getDragEndTimeVal();
					JniReport.setTimeVal((short) 208, dragEndTimeVal[0], dragEndTimeVal[1]);
				}

				// 退出播放器的时间点
				long exitPlayerTime = statistic.getJniReport().getExitPlayerTime();
				if (exitPlayerTime > 0) {
					sb.append("[退出播放器的时间点]=" + exitPlayerTime + LINE);
					long[] exitPlayerTimeVal = statistic.getJniReport().getExitPlayerTimeVal();
					JniReport.setTimeVal((short) 232, exitPlayerTimeVal[0], exitPlayerTimeVal[1]);
				}

				// Runs only after all seven timestamps have been read for this report.
				statistic.getJniReport().resetTime();

				if (params.containsKey("media_size")) {
					// media_size is parsed as an int, so a value above 2147483647 throws
					// NumberFormatException and aborts the report.
					int mediaSize = Integer.parseInt((String) params.get("media_size"));
					statistic.getJniReport().setIntKV((short) 233, mediaSize);
				}

				// 是否使用dlna播放
				if (params.containsKey("use_dlna")) {
					// use_dlna, cdnid, err_code and the other integer keys that follow use the
					// same bare parse.
					int useDlna = Integer.parseInt((String) params.get("use_dlna"));
					sb.append("[是否使用dlna播放]usingDlna=" + useDlna + LINE);
					statistic.getJniReport().setIntKV((short) 216, useDlna);
				}

				if (params.containsKey("cdnid")) {
					int cdnId = Integer.parseInt((String) params.get("cdnid"));
					statistic.getJniReport().setIntKV((short) 16, cdnId);
				}

				// 播放错误码
				if (params.containsKey("err_code")) {
					int errorCode = Integer.parseInt((String) params.get("err_code"));
					sb.append("[播放错误码]playerErrorCode=" + errorCode + LINE);
					statistic.getJniReport().setIntKV((short) 210, errorCode);
				}

				// 切换清晰度次数
				if (params.containsKey("def_switch")) {
					int defSwitch = Integer.parseInt((String) params.get("def_switch"));
					sb.append("[切换清晰度次数]switchDefinitionNum=" + defSwitch + LINE);
					statistic.getJniReport().setIntKV((short) 227, defSwitch);
				}

				// 切换清晰度顺序标记
				if (params.containsKey("def_switch_seq")) {
					String defSwitchSeq = (String) params.get("def_switch_seq");
					sb.append("[切换清晰度顺序标记]definitionFlag=" + defSwitchSeq + LINE);
					// def_switch_seq is sent as a string whenever the key exists.
					statistic.getJniReport().setStringKV((short) 228, defSwitchSeq);
				}

				if (params.containsKey("d_data_size")) {
					int downloadDataSize = Integer.parseInt((String) params.get("d_data_size"));
					statistic.getJniReport().setIntKV((short) 229, downloadDataSize);
				}

				if (params.containsKey("vod_type")) {
					int vodType = Integer.parseInt((String) params.get("vod_type"));
					statistic.getJniReport().setIntKV((short) 17, vodType);
				}

				if (params.containsKey("sd_card")) {
					int sdCard = Integer.parseInt((String) params.get("sd_card"));
					statistic.getJniReport().setIntKV((short) 28, sdCard);
				}

				// 付费类型
				if (params.containsKey("pay_status")) {
					int payStatus = Integer.parseInt((String) params.get("pay_status"));
					sb.append("[付费类型]pay=" + payStatus + LINE);
					statistic.getJniReport().setIntKV((short) 30, payStatus);
				}

				// 跳过片头片尾
				if (params.containsKey("skip")) {
					int skip = Integer.parseInt((String) params.get("skip"));
					sb.append("[跳过片头片尾]skipStartEnd=" + skip + LINE);
					statistic.getJniReport().setIntKV((short) 230, skip);
				}

				// 是否预下载
				if (params.containsKey("pre_load")) {
					int preLoad = Integer.parseInt((String) params.get("pre_load"));
					sb.append("[是否预下载]usingPreload=" + preLoad + LINE);
					statistic.getJniReport().setIntKV((short) 231, preLoad);
				}

				// 上报时平均速度
				if (params.containsKey("down")) {
					int averSpeed = Integer.parseInt((String) params.get("down"));
					sb.append("[上报时平均速度]averSpeed=" + averSpeed + LINE);
					statistic.getJniReport().setIntKV((short) 508, averSpeed);
				}

				// 是否有网络
				if (params.containsKey("net_ok")) {
					int netOk = Integer.parseInt((String) params.get("net_ok"));
					sb.append("[是否有网络]hasNetwork=" + netOk + LINE);
					statistic.getJniReport().setIntKV((short) 23, netOk);
				}

				if (params.containsKey("playno")) {
					int playNo = Integer.parseInt((String) params.get("playno"));
					sb.append("vidNum=" + playNo + LINE);
					statistic.getJniReport().setIntKV((short) 18, playNo);
				}

				if (params.containsKey("net_strength")) {
					int signalStrength = Integer.parseInt((String) params.get("net_strength"));
					sb.append("WifiSignalStrength=" + signalStrength + LINE);
					statistic.getJniReport().setIntKV((short) 212, signalStrength);
				}

				if (params.containsKey("net_type")) {
					int netType = Integer.parseInt((String) params.get("net_type"));
					sb.append("networkType=" + netType + LINE);
					statistic.getJniReport().setIntKV((short) 211, netType);
				}

				// 当前播放专辑id
				if (params.containsKey("ablum")) {
					String coverId = (String) params.get("ablum");
					sb.append("[当前播放专辑id]coverId=" + coverId + LINE);
					statistic.getJniReport().setStringKV((short) 31, coverId);
				}

				// 播放器类型
				if (params.containsKey("player_type")) {
					int playerType = Integer.parseInt((String) params.get("player_type"));
					sb.append("[播放器类型:系统播放器/自研播放器]playType=" + playerType + LINE);
					statistic.getJniReport().setIntKV((short) 531, playerType);
				}

				if (params.containsKey("getvinfo_errcode")) {
					int getVinfoErrorCode = Integer.parseInt((String) params.get("getvinfo_errcode"));
					sb.append("[geturl状态]=" + getVinfoErrorCode + LINE);
					statistic.getJniReport().setIntKV((short) 1304, getVinfoErrorCode);
				}

				if (params.containsKey("play_status")) {
					int playStatus = Integer.parseInt((String) params.get("play_status"));
					sb.append("[播放状态]=" + playStatus + LINE);
					statistic.getJniReport().setIntKV((short) 10001, playStatus);
				}

				if (params.containsKey("adcall")) {
					int adCall = Integer.parseInt((String) params.get("adcall"));
					sb.append("[是否发起广告请求]=" + adCall + LINE);
					statistic.getJniReport().setIntKV((short) 10002, adCall);
				}

				if (params.containsKey("ad_play_step")) {
					int adPlayStep = Integer.parseInt((String) params.get("ad_play_step"));
					sb.append("[广告是否播放完成]=" + adPlayStep + LINE);
					statistic.getJniReport().setIntKV((short) 1303, adPlayStep);
				}

				if (params.containsKey("ad_time")) {
					int adTotalTime = Integer.parseInt((String) params.get("ad_time"));
					sb.append("[广告总时长]=" + adTotalTime + LINE);
					statistic.getJniReport().setIntKV((short) 10003, adTotalTime);
				}

				if (params.containsKey("ad_play_time")) {
					int adPlayTime = Integer.parseInt((String) params.get("ad_play_time"));
					sb.append("[广告实际播放时长]=" + adPlayTime + LINE);
					statistic.getJniReport().setIntKV((short) 10004, adPlayTime);
				}

				if (params.containsKey("skip_ad_flag")) {
					int skipStatus = Integer.parseInt((String) params.get("skip_ad_flag"));
					sb.append("[是否点击跳过]=" + skipStatus + LINE);
					statistic.getJniReport().setIntKV((short) 5101, skipStatus);
				}

				if (params.containsKey("click_ad_detail_flag")) {
					int adDetailFlag = Integer.parseInt((String) params.get("click_ad_detail_flag"));
					sb.append("[是否点击广告详情]=" + adDetailFlag + LINE);
					statistic.getJniReport().setIntKV((short) 5102, adDetailFlag);
				}

				if (params.containsKey("player_inner_error")) {
					int playerInnerError = Integer.parseInt((String) params.get("player_inner_error"));
					sb.append("[播放器内部错误码]=" + playerInnerError + LINE);
					statistic.getJniReport().setIntKV((short) 5103, playerInnerError);
				}

				if (params.containsKey("down_last_error")) {
					int downloadError = Integer.parseInt((String) params.get("down_last_error"));
					sb.append("[下载组件错误码]=" + downloadError + LINE);
					statistic.getJniReport().setIntKV((short) 5104, downloadError);
				}

				if (params.containsKey("proxy_ver")) {
					String downloadVer = (String) params.get("proxy_ver");
					sb.append("[下载组件版本号]=" + downloadVer + LINE);
					statistic.getJniReport().setStringKV((short) 5105, downloadVer);
				}

				if (params.containsKey("use_p2p")) {
					int p2pFlag = Integer.parseInt((String) params.get("use_p2p"));
					sb.append("[是否使用P2P]=" + p2pFlag + LINE);
					statistic.getJniReport().setIntKV((short) 5106, p2pFlag);
				}

				if (params.containsKey("cpu")) {
					String cpuName = (String) params.get("cpu");
					sb.append("[CPU名称]=" + cpuName + LINE);
					statistic.getJniReport().setStringKV((short) 5109, cpuName);
				}

				// 开始播放时电量
				if (params.containsKey("battery_start")) {
					int batteryStart = Integer.parseInt((String) params.get("battery_start"));
					sb.append("[开始播放时电量]=" + batteryStart + LINE);
					statistic.getJniReport().setIntKV((short) 5116, batteryStart);
				}

				// 结束播放时电量
				if (params.containsKey("battery_stop")) {
					int batteryStop = Integer.parseInt((String) params.get("battery_stop"));
					sb.append("[结束播放时电量]=" + batteryStop + LINE);
					statistic.getJniReport().setIntKV((short) 5117, batteryStop);
				}

				if (params.containsKey("mma")) {
					int openMMA = Integer.parseInt((String) params.get("mma"));
					sb.append("[是否开启MMA]=" + openMMA + LINE);
					statistic.getJniReport().setIntKV((short) 5118, openMMA);
				}

				if (params.containsKey("hot_play_flag")) {
					int hotPlayFlag = Integer.parseInt((String) params.get("hot_play_flag"));
					sb.append("[是否热点播放]=" + hotPlayFlag + LINE);
					statistic.getJniReport().setIntKV((short) 1307, hotPlayFlag);
				}

				if (params.containsKey("source_type")) {
					int sourceType = Integer.parseInt((String) params.get("source_type"));
					sb.append("[上级页面来源]=" + sourceType + LINE);
					statistic.getJniReport().setIntKV((short) 1313, sourceType);
				}

				// ckey版本号
				if (params.containsKey("ckey_ver")) {
					int ckeyVer = Integer.parseInt((String) params.get("ckey_ver"));
					sb.append("[ckey版本号]=" + ckeyVer + LINE);
					statistic.getJniReport().setIntKV((short) 1314, ckeyVer);
				}

				// 业务类型
				if (params.containsKey("biz_type")) {
					// From biz_type on, most reads in this case sit in try blocks, so a malformed
					// value sends a fallback (-1 for biz_type, 0 for the others) instead of
					// aborting the report; retry_type below is the exception.
					int bizType;
					try {
						bizType = Integer.parseInt((String) params.get("biz_type"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing player channel id");
						bizType = -1;
					}
					sb.append("[点播上报][业务类型]=" + bizType + LINE);
					statistic.getJniReport().setIntKV((short) 80, bizType);
				}

				// confid is sent without a log line; player_confid below is logged.
				if (params.containsKey("confid")) {
					int confid;
					try {
						confid = Integer.parseInt((String) params.get("confid"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing player channel id");
						confid = 0;
					}
					statistic.getJniReport().setIntKV((short) 73, confid);
				}

				// 播放器配置id
				if (params.containsKey("player_confid")) {
					int playerconfid;
					try {
						playerconfid = Integer.parseInt((String) params.get("player_confid"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
						playerconfid = 0;
					}
					sb.append("[点播上报][播放器配置id]=" + playerconfid + LINE);
					statistic.getJniReport().setIntKV((short) 75, playerconfid);
				}

				// app包名
				if (params.containsKey("sdk_package")) {
					// sdk_package is sent as a string under key 74 when present.
					String appPackageName = (String) params.get("sdk_package");
					sb.append("[点播上报][app包名]=" + appPackageName + LINE);
					statistic.getJniReport().setStringKV((short) 74, appPackageName);
				}

				// 首次尝试的解码模式
				if (params.containsKey("use_omx")) {
					int useOmx;
					try {
						// A use_omx value that fails to parse is sent as 0, as is use_omx_ret
						// below.
						useOmx = Integer.parseInt((String) params.get("use_omx"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing KEY_USEOMX");
						useOmx = 0;
					}
					sb.append("[点播上报][首次尝试的解码模式]=" + useOmx + LINE);
					statistic.getJniReport().setIntKV((short) 5107, useOmx);
				}

				// 最终成功的解码模式
				if (params.containsKey("use_omx_ret")) {
					int useOmxResult;
					try {
						useOmxResult = Integer.parseInt((String) params.get("use_omx_ret"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing KEY_USEOMXSUCCESS");
						useOmxResult = 0;
					}
					sb.append("[点播上报][最终成功的解码模式]=" + useOmxResult + LINE);
					statistic.getJniReport().setIntKV((short) 5108, useOmxResult);
				}

				// 硬件加速解码模式策略码
				if (params.containsKey("blocktime_1")) {
					int hwDecodeStrategy;
					try {
						hwDecodeStrategy = Integer.parseInt((String) params.get("blocktime_1"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
						hwDecodeStrategy = 0;
					}
					sb.append("[点播上报][硬件加速解码模式策略码]=" + hwDecodeStrategy + LINE);
					statistic.getJniReport().setIntKV((short) 201, hwDecodeStrategy);
				}

				// 播放器硬件加速错误码
				if (params.containsKey("HaPlayerErrorCode")) {
					int haErrorCode;
					try {
						haErrorCode = Integer.parseInt((String) params.get("HaPlayerErrorCode"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing KEY_PLAYER_HA_ERROR_CODE");
						haErrorCode = 0;
					}
					sb.append("[点播上报][播放器硬件加速错误码]=" + haErrorCode + LINE);
					statistic.getJniReport().setIntKV((short) 5119, haErrorCode);
				}

				// cpu的平均使用率
				if (params.containsKey("averageCpuUsage")) {
					long averageCpuUsage;
					try {
						// The only value in this class parsed as long and sent through setLongKV;
						// a non-numeric value sends 0L.
						averageCpuUsage = Long.parseLong((String) params.get("averageCpuUsage"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing KEY_AVERAGE_CPU_FREQ");
						averageCpuUsage = 0L;
					}
					sb.append("[点播上报][cpu的平均使用率]=" + averageCpuUsage + LINE);
					statistic.getJniReport().setLongKV((short) 5120, averageCpuUsage);
				}

				if (params.containsKey("extraInfo")) {
					str = (String) params.get("extraInfo");
					sb.append("[点播上报][播放器额外信息]=" + str + LINE);
					statistic.getJniReport().setStringKV((short) 76, str);
				}

				// Phone level and Dolby level fall back to 0 when their values fail to parse.
				if (params.containsKey("phone_player_level")) {
					int level;
					try {
						level = Integer.parseInt((String) params.get("phone_player_level"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing KEY_PLAYER_LEVEL");
						level = 0;
					}
					sb.append("[点播上报][手机能力level]=" + level + LINE);
					statistic.getJniReport().setIntKV((short) 81, level);
				}

				if (params.containsKey("phone_dolby_level")) {
					int dolby_level;
					try {
						dolby_level = Integer.parseInt((String) params.get("phone_dolby_level"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing KEY_PHONE_DOLBY_LEVEL");
						dolby_level = 0;
					}
					sb.append("[点播上报][ Dobly音效能力级别]=" + dolby_level + LINE);
					statistic.getJniReport().setIntKV((short) 82, dolby_level);
				}

				// 是否是会员
				if (params.containsKey("is_vip")) {
					int isVip;
					try {
						// is_vip falls back to 0 on a parse failure.
						isVip = Integer.parseInt((String) params.get("is_vip"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "点播上报", " throws exception in parsing KEY_IS_VIP");
						isVip = 0;
					}
					sb.append("[点播上报][是否是会员]=" + isVip + LINE);
					statistic.getJniReport().setIntKV((short) 5121, isVip);
				}

				// 播放序列号
				if (params.containsKey("play_serial_number")) {
					String playSerialNumber = (String) params.get("play_serial_number");
					sb.append("[点播上报]play_serial_number=" + playSerialNumber + LINE);
					// play_serial_number is sent as a string under key 1318, the same key used by
					// cmds 9, 13, 14 and 32.
					statistic.getJniReport().setStringKV((short) 1318, playSerialNumber);
				}

				// 重试类型
				if (params.containsKey("retry_type")) {
					// retry_type is a bare parse, so unlike its neighbours a malformed value
					// throws.
					int retryType = Integer.parseInt((String) params.get("retry_type"));
					sb.append("[点播上报][重试类型]=" + retryType + LINE);
					statistic.getJniReport().setIntKV((short) 1319, retryType);
				}

				// 主登录类型
				int mainLoginType = TencentVideo.getMainLoginType();
				// The login type and the mobile network class are always sent, read when the
				// report is built rather than from params.
				sb.append("[点播上报]主登录类型=" + mainLoginType + LINE);
				statistic.getJniReport().setIntKV((short) 1320, mainLoginType);

				final int mobileNetClass = VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext());
				sb.append("[点播上报]移动网络类型=" + mobileNetClass + LINE);
				statistic.getJniReport().setIntKV((short) 72, mobileNetClass);

				break;
			}
			// Live playback report; it shares many keys with the on-demand case, but several reads
			// fall back to -1 and still send where the on-demand case would throw.
			case 9: { // 直播上报
				LogUtil.printTag(FILE_NAME, 0, 40, TAG, "直播播放质量上报");
				sb.append("直播上报" + LINE);

				if (params.containsKey("play")) {// 播放时长

					// Starts at -1, so a value that fails to parse is handled like a reported -1:
					// logged as not played and sent as -1.
					int durationLive = -1;
					try {
						durationLive = Integer.parseInt((String)params.get("play"));
					} catch (Exception e) {
						sb.append("[播放时长]解析播放时长出现异常" + LINE);
						LogUtil.printTag(FILE_NAME, 1820, 40,
								TAG, "解析播放时长出现异常");
					}

					if (durationLive == -1) {
						LogUtil.printTag(FILE_NAME, 1824, 40, TAG, "playintDuration="
								+ durationLive);
						sb.append("[播放时长]没有播放成功就退出" + LINE);
						LogUtil.printTag(FILE_NAME, 1826, 40, TAG,
								"播放时长=-1,没有成功播放就退出播放器");
					} else {
						LogUtil.printTag(FILE_NAME, 1830, 40, TAG, "播放时长=" + durationLive);
						sb.append("[播放时长]" + "playDuration=" +durationLive+LINE);
					}
					statistic.getJniReport().setIntKV((short) 209, durationLive);

				}
				
                //点击播放按钮时间
                long clickTime = statistic.getJniReport().getClickPlayButtonTime();
                // Only the click time is sent in this case; the buffering and drag timestamps and
                // resetTime belong to the on-demand case.
                if (clickTime > 0) {
                    sb.append("[点击播放按钮时间]=" + clickTime + LINE);

                    long[] clickTimeVal = statistic.getJniReport().getClickPlayButtonTimeVal();
                    JniReport.setTimeVal((short) 14, clickTimeVal[0], clickTimeVal[1]);
                }

				// 最大下载速度
				if (params.containsKey("max")) {
					int maxLive = Integer
							.parseInt((String)params.get("max"));
					sb.append("[最大下载速度]maxSpeed=" + maxLive + LINE);
					// Several keys go to different fields than in the on-demand case; for example
					// down is sent under 305 here but 508 there.
					statistic.getJniReport().setIntKV((short) 307, maxLive);

				}

				// 平均下载速度
				if (params.containsKey("down")) {
					int averSpeedlive = Integer
							.parseInt((String)params.get("down"));
					sb.append("[平均下载速度]averSpeed=" + averSpeedlive
							+ LINE);
					statistic.getJniReport().setIntKV((short) 305, averSpeedlive);

				}

				// 首次缓冲耗时
				if (params.containsKey("ptick")) {
					int fitstBuffer = Integer
							.parseInt((String)params.get("ptick"));
					sb.append("[首次缓冲耗时]firstLoadingDuration=" + fitstBuffer
							+ LINE);
					statistic.getJniReport().setIntKV((short) 15, fitstBuffer);

				}

				// 获取fetchurl耗时
				if (params.containsKey("get_vinfo_t")) {
					final int tempFetchUrlDuration = Integer
							.parseInt((String)params.get("get_vinfo_t"));
					sb.append("[连接服务器时间]fetchUrlDuration=" + tempFetchUrlDuration
							+ LINE);
					// get_vinfo_t is sent under key 308 here and under key 223 in the on-demand
					// case.
					statistic.getJniReport().setIntKV((short) 308, tempFetchUrlDuration);

				}

				// 节目ID
				if (params.containsKey("prog")) {
					String progId = (String) params.get("prog");
					sb.append("[节目ID]programId=" + progId + LINE);
					statistic.getJniReport().setStringKV((short) 303, progId);
				}

				// 是否播放广告
				if (params.containsKey("ad")) {
					// ad, recnn and blocking are read only by this case.
					final int flagOfPlayingAd = Integer.parseInt((String)params.get("ad"));
					sb.append("[是否播放广告]isPlayAd=" + flagOfPlayingAd+LINE);
					statistic.getJniReport().setIntKV((short) 306, flagOfPlayingAd);
				}

				// 重连次数
				if (params.containsKey("recnn")) {
					final int reconnNum = Integer.parseInt((String)params.get("recnn"));
					sb.append("[重连次数]liveReconnectTimes=" + reconnNum+LINE);
					statistic.getJniReport().setIntKV((short) 309, reconnNum);
				}

				// 是否一直处于缓冲状态
				if (params.containsKey("blocking")) {
					int flagOfBlocking = Integer
							.parseInt((String)params.get("blocking"));
					sb.append("[是否一直缓冲]liveBlocking=" + flagOfBlocking+LINE);
					statistic.getJniReport().setIntKV((short) 310, flagOfBlocking);
				}

				// 播放错误码
				if (params.containsKey("err_code")) {
					int errorCodeLive = Integer
							.parseInt((String)params.get("err_code"));
					sb.append("[播放错误码]palyerErrCode=" + errorCodeLive
							+ LINE);
					// err_code is sent under key 304 here and under key 210 in the on-demand case.
					statistic.getJniReport().setIntKV((short) 304, errorCodeLive);
				}

				// cdn标识符
				if (params.containsKey("cdnid")) {
					final int cdnId = Integer.parseInt((String)params.get("cdnid"));
					sb.append("[cdn标识符]cdnId=" + cdnId + LINE);
					statistic.getJniReport().setIntKV((short) 16, cdnId);
				}

				// geturl状态码
				if (params.containsKey("getvinfo_errcode")) {
					final int getVinfoErrorCode = Integer
							.parseInt((String)params.get("getvinfo_errcode"));
					sb.append("[geturl状态]=" + getVinfoErrorCode + LINE);
					statistic.getJniReport().setIntKV((short) 1304, getVinfoErrorCode);
				}

				// 播放状态
				if (params.containsKey("play_status")) {
					final int playStatus = Integer
							.parseInt((String)params.get("play_status"));
					sb.append("[播放状态]=" + playStatus + LINE);
					statistic.getJniReport().setIntKV((short) 10001, playStatus);
				}

				// 是否发起广告请求
				if (params.containsKey("adcall")) {
					final int adCall = Integer.parseInt((String)params.get("adcall"));
					sb.append("[是否发起广告请求]=" + adCall + LINE);
					statistic.getJniReport().setIntKV((short) 10002, adCall);
				}

				// 广告总时长
				if (params.containsKey("ad_time")) {
					final int adTotalTime = Integer
							.parseInt((String)params.get("ad_time"));
					sb.append("[广告总时长]=" + adTotalTime + LINE);
					statistic.getJniReport().setIntKV((short) 10003, adTotalTime);
				}

				// 广告实际播放时长
				if (params.containsKey("ad_play_time")) {
					final int adPlayTime = Integer.parseInt((String)params.get("ad_play_time"));
					sb.append("[广告实际播放时长]=" + adPlayTime + LINE);
					statistic.getJniReport().setIntKV((short) 10004,  adPlayTime);
				}

				// 是否点击跳过
				if (params.containsKey("skip_ad_flag")) {
					final int skipStatus = Integer.parseInt((String)params.get("skip_ad_flag"));
					sb.append("[是否点击跳过]=" + skipStatus + LINE);
					statistic.getJniReport().setIntKV((short) 5101, skipStatus);
				}
				
				//是否点击广告详情
				if(params.containsKey("click_ad_detail_flag")){
					final int adDetailFlag = Integer.parseInt((String)params.get("click_ad_detail_flag"));
					sb.append("[是否点击广告详情]=" + adDetailFlag + LINE);
					statistic.getJniReport().setIntKV((short) 5102, adDetailFlag);
				}

				// 播放器内部错误码
				if (params.containsKey("player_inner_error")) {
					final int playerInnerError = Integer
							.parseInt((String)params.get("player_inner_error"));
					sb.append("[播放器内部错误码]=" + playerInnerError + LINE);
					statistic.getJniReport().setIntKV((short) 5103, playerInnerError);
				}

				// 下载组件最后一次错误码
				if (params.containsKey("down_last_error")) {
					final int downloadError = Integer
							.parseInt((String)params.get("down_last_error"));
					sb.append("[下载组件错误码]=" + downloadError + LINE);
					statistic.getJniReport().setIntKV((short) 5104, downloadError);
				}

				// 下载组件版本号
				if (params.containsKey("proxy_ver")) {
					final String downloadVer = (String) params.get("proxy_ver");
					sb.append("[下载组件版本号]=" + downloadVer + LINE);
					statistic.getJniReport().setStringKV((short) 5105, downloadVer);
				}

				// 是否使用P2P
				if (params.containsKey("use_p2p")) {
					final int p2pFlag = Integer.parseInt((String)params.get("use_p2p"));
					sb.append("[是否使用P2P]=" + p2pFlag + LINE);
					statistic.getJniReport().setIntKV((short) 5106, p2pFlag);
				}

				// CPU名称
				if (params.containsKey("cpu")) {
					final String cpuName = (String) params.get("cpu");
					sb.append("[CPU名称]=" + cpuName + LINE);
					statistic.getJniReport().setStringKV((short) 5109, cpuName);
				}

                if(params.containsKey("mma")){
                    final int openMMA = Integer.parseInt((String)params.get("mma"));
                    sb.append("[是否开启MMA]=" +openMMA + LINE);
                    statistic.getJniReport().setIntKV((short) 5118, openMMA);
                }
				
				//总的缓冲次数，不包含首次缓冲
				if(params.containsKey("block_count")){
					// A failed parse still sends -1 for the buffering count, and the log text
					// notes the failure; block_time and net_strength below behave the same.
					int totalBuffernum = -1;
					try{
						totalBuffernum = Integer.parseInt((String) params.get("block_count"));
						sb.append("[总的缓冲次数，不包含首次缓冲]totalBufferNumForLive=" + totalBuffernum + LINE);

					}catch(Exception e){
						sb.append("[总的缓冲次数]解析时出现异常" + LINE);
						LogUtil.printTag(FILE_NAME, 1986, 40, TAG, "[总的缓冲次数]解析时出现异常"+e.toString());
					}
					statistic.getJniReport().setIntKV((short) 200, totalBuffernum);
				}
				
				//总的缓冲时长
				if(params.containsKey("block_time")){
					int totalBufferDuration = -1;
					try{
						totalBufferDuration = Integer.parseInt((String) params.get("block_time"));
						sb.append("[总的缓冲缓冲时长]totalBufferDurationForLive=" + totalBufferDuration + LINE);
					}catch(Exception e){
						sb.append("[总的缓冲缓冲时长]解析时出现异常" + LINE);
						LogUtil.printTag(FILE_NAME, 1999, 40, TAG, "[总的缓冲缓冲时长]解析时出现异常"+e.toString());
					}
					statistic.getJniReport().setIntKV((short) 202, totalBufferDuration);
				}
				
				//wifi信号强度
				if(params.containsKey("net_strength")){
					int signalStrength = -1;
					try{
						signalStrength = Integer.parseInt((String) params.get("net_strength"));
						sb.append("WifiSignalStrength=" + signalStrength + LINE);
					}catch(Exception e){
						sb.append("[网络信号强度]解析时出现异常" + LINE);
						LogUtil.printTag(FILE_NAME, 2012, 40, TAG, "[网络信号强度]解析时出现异常"+e.toString());
					}
					statistic.getJniReport().setIntKV((short) 212, signalStrength);
				}
				
				//网络类型
				if(params.containsKey("net_type")){
					// net_type is a bare parse here, so a malformed value throws although its
					// neighbours fall back to -1.
					int netType = Integer.parseInt((String) params.get("net_type"));
					sb.append("networkType=" + netType + LINE);
					statistic.getJniReport().setIntKV((short) 211, netType);

				}
				
				//播放地址
				if(params.containsKey("play_url")){
					String playUrl = (String) params.get("play_url");
					sb.append("[直播上报]播放地址=" + playUrl + LINE);
					statistic.getJniReport().setStringKV((short) 215, playUrl);
				}
				
				//服务器Ip
				if(params.containsKey("svr_ip")){
					String serverIp = (String) params.get("svr_ip");
					sb.append("[直播上报]服务器Ip=" + serverIp + LINE);
					// svr_ip comes from params in this case, while the duration and exception
					// cases derive it from the URL.
					statistic.getJniReport().setStringKV((short) 143, serverIp);
				}

				//上报类型
				if (params.containsKey("report_type")) {
					// report_type is sent only when it parsed to something other than -1, so both
					// a parse failure and a literal -1 leave the field unset.
					int reportType = -1;
					try {
						reportType = Integer.parseInt((String)params.get("report_type"));
					} catch (Exception e) {
						sb.append("[直播上报]上报类型 解析出现异常" + LINE);

						LogUtil.printTag(FILE_NAME, 1820,
								40, TAG, "解析上报类型时出现异常");
					}
					if (-1 != reportType) {
						LogUtil.printTag(FILE_NAME, 1830, 40,
								TAG, "[直播上报]上报类型=" + reportType);
						sb.append("[直播上报]上报类型=" + reportType + LINE);
						statistic.getJniReport().setIntKV((short) 1301, reportType);
					}
				}
				
				//业务类型
				if (params.containsKey("biz_type")) {
					// biz_type falls back to -1 and confid below to 0, as in the other cases.
					int bizType = -1;
					try{
						bizType = Integer.parseInt((String)params.get("biz_type"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "直播上报", " throws exception in parsing KEY_BIZ_TYPE");
						bizType = -1;
					}
					sb.append("[直播上报][业务类型]=" + bizType + LINE);
					statistic.getJniReport().setIntKV((short) 80, bizType);
				}

				if (params.containsKey("confid")) {
					int confid = 0;
					try{
						confid = Integer.parseInt((String)params.get("confid"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "直播上报", " throws exception in parsing KEY_CONF_ID");
						confid = 0;
					}
					sb.append("[直播上报][getmfomt配置id]=" + confid
							+ LINE);
					statistic.getJniReport().setIntKV((short) 73, confid);
				}

				// 播放器配置id
                if (params.containsKey("player_confid")) {
                    // player_confid falls back to 0 on a parse failure and is then logged and
                    // sent.
                    int playerconfid = 0;
                    try {
                        playerconfid = Integer.parseInt((String) params.get("player_confid"));
                    } catch (Exception e) {
                        LogUtil.printTag("", 1264, 10, "直播上报", " throws exception in parsing KEY_PLAYER_CONF_ID");
                        playerconfid = 0;
                    }
                    sb.append("[直播上报][播放器配置id]=" + playerconfid
                            + LINE);
                    statistic.getJniReport().setIntKV(
                            (short) 75, playerconfid);
                }
                
				//app包名
				if(params.containsKey("sdk_package")){
					String appPackageName = (String) params.get("sdk_package");
					sb.append("[直播上报][app包名]=" + appPackageName + LINE);
					statistic.getJniReport().setStringKV((short) 74, appPackageName);
				}

				if (params.containsKey("extraInfo")) {
					 str = (String) params
							.get("extraInfo");
					
					sb.append("[直播上报][播放器额外信息]=" + str+ LINE);
					statistic.getJniReport().setStringKV((short) 76, str);
				}
				
				// Phone level and Dolby level fall back to 0 as in the on-demand case.
				if (params.containsKey("phone_player_level")) {
                    int level = 0;
                    try{
                        level = Integer.parseInt((String)params.get("phone_player_level"));
                    }catch(Exception e){
                        LogUtil.printTag("", 1264, 10, "直播上报", " throws exception in parsing KEY_PLAYER_LEVEL");
                        level = 0;
                    }
					sb.append("[直播上报][手机能力level]=" + level
							+ LINE);
					statistic.getJniReport().setIntKV((short) 81, level);
				}

                if (params.containsKey("phone_dolby_level")) {
                    int dolby_level = 0;
                    try{
                        dolby_level = Integer.parseInt((String)params.get("phone_dolby_level"));
                    }catch(Exception e){
                        LogUtil.printTag("", 1264, 10, "直播上报", " throws exception in parsing KEY_PHONE_DOLBY_LEVEL");
                        dolby_level = 0;
                    }
                    sb.append("[直播上报][ Dobly音效能力级别]=" + dolby_level
                            + LINE);
                    statistic.getJniReport().setIntKV((short) 82, dolby_level);
                }
				
				//播放序列号
				if(params.containsKey("play_serial_number")){
					String playSerialNumber = (String)params.get("play_serial_number");
					sb.append("[直播上报]play_serial_number=" + playSerialNumber+LINE);
					statistic.getJniReport().setStringKV((short) 1318, playSerialNumber);
				}
				
				//重试类型
				if(params.containsKey("retry_type")){
					// retry_type is a bare parse here too, so a malformed value throws.
					int retryType = Integer.parseInt((String)params.get("retry_type"));
					sb.append("[直播上报][重试类型]=" + retryType+LINE);
					statistic.getJniReport().setIntKV((short) 1319, retryType);
				}

				//是否是会员
				if (params.containsKey("is_vip")) {
					int isVip = 0;
					try {
						isVip = Integer.parseInt((String) params.get("is_vip"));
					} catch (Exception e) {
						LogUtil.printTag("", 1264, 10, "直播上报", " throws exception in parsing KEY_IS_VIP");
						isVip = 0;
					}
					sb.append("[直播上报][是否是会员]=" + isVip + LINE);
					statistic.getJniReport().setIntKV((short) 5121, isVip);
				}
				
				   //主登录类型
				int mainLoginType = TencentVideo.getMainLoginType();
	            // The login type and the mobile network class are read at send time and always
	            // sent.
	            sb.append("[直播上报]主登录类型=" + mainLoginType + LINE);
	            statistic.getJniReport().setIntKV((short) 1320, mainLoginType);

				// 对于移动网络，需要上报网络类型（2G/3G/4G）
				final int tempMobileNetClass = VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext());
				sb.append("[直播上报]移动网络类型=" + tempMobileNetClass + LINE);
				statistic.getJniReport().setIntKV((short) 72, tempMobileNetClass);

				break;
			}
			// Play-count report; on failure it is retried against the primary and then the backup
			// address below, and if that also fails postHttpRequest caches the params.
			case 13: { // 播放量上报
				LogUtil.printTag("", 0, 40, "播放量上报(P2P)", "开始P2P上报");

				//网络类型
				if(params.containsKey("net_type")){
					int lryNetType = Integer.parseInt((String) params.get("net_type"));
					sb.append("[播放量上报]网络类型=" + lryNetType + LINE);
					statistic.getJniReport().setIntKV((short) 211, lryNetType);
				}
				
				//播放地址
				if(params.containsKey("play_url")){
					String lryPlayUrl = (String) params.get("play_url");
					sb.append("[播放量上报]播放地址=" + lryPlayUrl + LINE);
					statistic.getJniReport().setStringKV((short) 215, lryPlayUrl);

				}
				//节目类型
				if(params.containsKey("vod_type")){
					int vodType = Integer.parseInt((String)params.get("vod_type"));
					sb.append("[播放量上报]节目类型=" + vodType + LINE);
					statistic.getJniReport().setIntKV((short) 17, vodType);
				}
				//视频格式
				if(params.containsKey("video_type")){
					// video_type is sent without a log line in this case.
					final int tempVideoType = Integer.parseInt((String)params.get("video_type"));
					statistic.getJniReport().setIntKV(
							(short) 530,
							tempVideoType);
				}
				
				//观看模式:在线/离线
				if(params.containsKey("play_source")){
					int lryPlaySource = Integer.parseInt((String) params.get("play_source"));
					sb.append("[播放量上报]观看模式:在线/离线=" + lryPlaySource + LINE);
					statistic.getJniReport().setIntKV((short) 21, lryPlaySource);
				}
				
				//视频格式
				if(params.containsKey("vodf")){
					// vodf is sent as a string here but parsed and sent as an int in the on-demand
					// case, so a non-numeric value throws only there.
					String lryVodType = (String) params.get("vodf");
					sb.append("[播放量上报]视频格式=" + lryVodType + LINE);
					statistic.getJniReport().setStringKV((short) 20, lryVodType);

				}
				
				//专辑id
				if(params.containsKey("ablum")){
					String lryAblumId = (String) params.get("ablum");
					sb.append("[播放量上报]当前播放专辑id=" + lryAblumId + LINE);
					statistic.getJniReport().setStringKV((short) 31, lryAblumId);
				}
				//视频vid
				if(params.containsKey("vid")){
					String lryVid = (String) params.get("vid");
					sb.append("[播放量上报]视频vid=" + lryVid + LINE);
					statistic.getJniReport().setStringKV((short) 19, lryVid);
				}
				//cdn标识符
				if(params.containsKey("cdnid")){
					int lryCdnid = Integer.parseInt((String) params.get("cdnid"));
					sb.append("[播放量上报]cdnId=" + lryCdnid + LINE);
					statistic.getJniReport().setIntKV((short) 16, lryCdnid);
				}
				
				//上报类型
				if(params.containsKey("report_type")){
					// report_type is a bare parse here, unlike the live case where a failure only
					// leaves the field out.
					int lryReportType = Integer.parseInt((String) params.get("report_type"));
					sb.append("[播放量上报]上报类型=" + lryReportType + LINE);
					statistic.getJniReport().setIntKV((short) 1301, lryReportType);
				}
				
				//广告上报状态
				if(params.containsKey("ad_report_status")){
					int lryAdReportStatus = Integer.parseInt((String) params.get("ad_report_status"));
					sb.append("[播放量上报]广告上报状态=" + lryAdReportStatus + LINE);
					statistic.getJniReport().setIntKV((short) 1306, lryAdReportStatus);
				}
				
				//geturl状态码
				if (params.containsKey("getvinfo_errcode")) {
					final int lryGeturlState = Integer.parseInt((String)params.get("getvinfo_errcode"));
					sb.append("[播放量上报]geturl状态码=" + lryGeturlState + LINE);
					statistic.getJniReport().setIntKV((short) 1304, lryGeturlState);
				}
				
				//播放状态
				if(params.containsKey("play_status")){
					int lryPlayStatus = Integer.parseInt((String) params.get("play_status"));
					sb.append("[播放量上报]"+"[播放状态]=" + lryPlayStatus+LINE);
					statistic.getJniReport().setIntKV((short) 10001, lryPlayStatus);
				}
				
				// 是否发起广告请求
				if (params.containsKey("adcall")) {
					final int lryAdCallFlag = Integer.parseInt((String)params.get("adcall"));
					sb.append("[播放量上报]"+"[是否发起广告请求]=" + lryAdCallFlag + LINE);
					statistic.getJniReport().setIntKV((short) 10002, lryAdCallFlag);
				}
				
				// 广告总时长
				if (params.containsKey("ad_time")) {
					final int lryAdTotalTime = Integer
							.parseInt((String)params.get("ad_time"));
					sb.append("[播放量上报]"+"[广告总时长]=" + lryAdTotalTime + LINE);
					statistic.getJniReport().setIntKV((short) 10003, lryAdTotalTime);
				}

				// 广告实际播放时长
				if (params.containsKey("ad_play_time")) {
					final int lryAdPlayTime = Integer.parseInt((String)params.get("ad_play_time"));
					sb.append("[播放量上报]"+"[广告实际播放时长]=" + lryAdPlayTime + LINE);
					statistic.getJniReport().setIntKV((short) 10004, lryAdPlayTime);
				}
				
				// 是否点击跳过
				if (params.containsKey("skip_ad_flag")) {
					final int lryClickSkipFlag = Integer.parseInt((String)params.get("skip_ad_flag"));
					sb.append("[播放量上报]"+"[是否点击跳过]=" + lryClickSkipFlag + LINE);
					statistic.getJniReport().setIntKV((short) 5101, lryClickSkipFlag);
				}
				
				//是否点击广告详情
				if(params.containsKey("click_ad_detail_flag")){
					final int lryClickDetailFlag = Integer.parseInt((String)params.get("click_ad_detail_flag"));
					sb.append("[播放量上报]"+"[是否点击广告详情]=" + lryClickDetailFlag + LINE);
					statistic.getJniReport().setIntKV((short) 5102, lryClickDetailFlag);
				}
				
				//上报序列号
				if (params.containsKey("serial_number")) {
					// serial_number is parsed as an int; a value outside int range throws.
					final int lrySerialNumber = Integer.parseInt((String)params.get("serial_number"));
					sb.append("[播放量上报]"+"[上报序列号]=" + lrySerialNumber +LINE);
					statistic.getJniReport().setIntKV((short) 1308, lrySerialNumber);
				}
				
				//是否热点播放
				if (params.containsKey("hot_play_flag")) {
					final int lryHotPlayFlag = Integer.parseInt((String)params.get("hot_play_flag"));
					sb.append("[播放量上报]"+"[是否热点播放]=" + lryHotPlayFlag+LINE);
					statistic.getJniReport().setIntKV((short) 1307, lryHotPlayFlag);
				}
				
				//第三方渠道ID
				if(params.containsKey("th3_client_id")){
					// The th3_ keys are sent as strings whenever present, null included.
					final String lryTh3ClinentId = (String)params.get("th3_client_id");
					sb.append("[播放量上报]"+"[第三方渠道ID]=" + lryTh3ClinentId + LINE);
					statistic.getJniReport().setStringKV((short) 1309, lryTh3ClinentId);
				}
				
				//第三方网络ID
				if(params.containsKey("th3_netid")){
					final String lryTh3NetId = (String)params.get("th3_netid");
					sb.append("[播放量上报]"+"[第三方网络ID]=" + lryTh3NetId + LINE);
					statistic.getJniReport().setStringKV((short) 1310, lryTh3NetId);
				}
				
				//第三方设备ID
				if(params.containsKey("th3_devid")){
					final String lryTh3DevId = (String)params.get("th3_devid");
					sb.append("[播放量上报]"+"[第三方设备ID]=" + lryTh3DevId + LINE);
					statistic.getJniReport().setStringKV((short) 1311, lryTh3DevId);
				}
				
				//第三方视频ID
				if(params.containsKey("th3_vid")){
					final String lryTh3Vid = (String)params.get("th3_vid");
					sb.append("[播放量上报]"+"[第三方视频ID]=" + lryTh3Vid + LINE);
					statistic.getJniReport().setStringKV((short) 1312, lryTh3Vid);
				}
				
				//上级页面来源
				if(params.containsKey("source_type")){
					final int lrySourceType = Integer.parseInt((String)params.get("source_type"));
					sb.append("[播放量上报]"+"[上级页面来源]=" + lrySourceType + LINE);
					statistic.getJniReport().setIntKV((short) 1313, lrySourceType);
				}
				
				//业务类型
				int bizType = -1;
				// bizType is declared outside the if, but the field is sent only when the key
				// exists.
				if (params.containsKey("biz_type")) {
					try{
						bizType = Integer.parseInt((String)params.get("biz_type"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "播放量上报", " throws exception in parsing player channel id");
						bizType = -1;
					}
					sb.append("[播放量上报]"+"[业务类型]=" + bizType + LINE);
					statistic.getJniReport().setIntKV((short) 80, bizType);
				}
				
				//包名
				if(params.containsKey("sdk_package")){
					final String sdkpkgName = (String)params.get("sdk_package");
					sb.append("[播放量上报]"+"[app包名]=" + sdkpkgName + LINE);
					statistic.getJniReport().setStringKV((short) 74, sdkpkgName);
				}
				
                // ssid and bssid are sent but not written to the log text.
                if (params.containsKey("ssid")) {
                    String ssid = (String) params
                            .get("ssid");
                    statistic.getJniReport().setStringKV((short) 1316, ssid);

                }
                if (params.containsKey("bssid")) {
                    String bssid = (String) params
                            .get("bssid");
                    statistic.getJniReport().setStringKV((short) 1317, bssid);
                }
                
                if(params.containsKey("requestid")){
     				final String requestId = (String)params.get("requestid");
     				sb.append("[播放量上报]"+"[requestid]=" + requestId + LINE);
     				statistic.getJniReport().setStringKV((short) 1315, requestId);
                }
                
                if (params.containsKey("extraInfo")) {
					str = (String) params
							.get("extraInfo");
					
					sb.append("[播放量上报]"+"[播放器额外信息]=" + str+ LINE);
					statistic.getJniReport().setStringKV((short) 76, str);
				}
                //播放序列号
				if(params.containsKey("play_serial_number")){
					String playSerialNumber = (String)params.get("play_serial_number");
					sb.append("[播放量上报]play_serial_number=" + playSerialNumber+LINE);
					statistic.getJniReport().setStringKV((short) 1318, playSerialNumber);
				}
				
				//重试类型
				if(params.containsKey("retry_type")){
					int retryType = Integer.parseInt((String)params.get("retry_type"));
					sb.append("[播放量上报]"+"[重试类型]=" + retryType+LINE);
					statistic.getJniReport().setIntKV((short) 1319, retryType);
				}
				
				//开通VIP
				int isVip = 0;
				// isVip falls back to 0 on a parse failure and is sent only when the key exists.
				if (params.containsKey("is_vip")){
                    try{
                        isVip = Integer.parseInt((String)params.get("is_vip"));
                    }catch(Exception e){
                        LogUtil.printTag("", 1264, 10, "播放量上报", " throws exception in parsing KEY_IS_VIP");
                        isVip = 0;
                    }
					sb.append("[播放量上报]"+"[是否是会员]=" + isVip + LINE);
					statistic.getJniReport().setIntKV((short) 5121, isVip);
				}
				
				// Network presence is computed here instead of read from params: 1 when
				// VcSystemInfo reports an available network, otherwise 2.
				int networkStatus = 2;
			    if (VcSystemInfo.isNetworkAvailable(TencentVideo.getApplicationContext())) {
			    	networkStatus = 1;
			    } 
			    sb.append("[播放量上报]是否有网络=" + networkStatus +LINE);
				statistic.getJniReport().setIntKV((short) 23, networkStatus);

			      //主登录类型
				int mainLoginType = TencentVideo.getMainLoginType();
	            sb.append("[播放量上报]主登录类型=" + mainLoginType + LINE);
	            statistic.getJniReport().setIntKV((short) 1320, mainLoginType);

				// 对于移动网络，需要上报网络类型（2G/3G/4G）
				final int tempMobileNetClass = VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext());
				sb.append("[播放量上报]移动网络类型=" + tempMobileNetClass + LINE);
				statistic.getJniReport().setIntKV((short) 72, tempMobileNetClass);


				break;
			}
			// Snapshot quality report; its fields use the keys 1 to 7, and like the ad event case
			// it sends no login type.
			case 14: { // 截图质量上报
				LogUtil.printTag("", 0, 40, "截图质量上报(P2P)", "开始P2P上报");

				//截图格式
				if(params.containsKey("snap_format")){
					String snapFormat = (String) params.get("snap_format");
					sb.append("[截图质量上报]截图格式=" + snapFormat + LINE);
					statistic.getJniReport().setStringKV((short) 1, snapFormat);
				}

				//截图宽度
				if(params.containsKey("snap_width")){
					final int snapWidth = Integer.parseInt((String)params.get("snap_width"));
					sb.append("[截图质量上报]截图宽度=" +  snapWidth + LINE);
					statistic.getJniReport().setIntKV((short) 2, snapWidth);
				}
				
				//截图高度
				if(params.containsKey("snap_heigth")){
					// The map key is spelled "snap_heigth"; a caller that uses another spelling
					// gets no height field and no error.
					final int snapHeight = Integer.parseInt((String)params.get("snap_heigth"));
					sb.append("[截图质量上报]截图高度=" + snapHeight + LINE);
					statistic.getJniReport().setIntKV((short) 3, snapHeight);
				}

				//截图错误码
				if(params.containsKey("snap_errcode")){
					final int snapErrCode = Integer.parseInt((String)params.get("snap_errcode"));
					sb.append("[截图质量上报]截图错误码=" +  snapErrCode + LINE);
					statistic.getJniReport().setIntKV((short) 4, snapErrCode);
				}

				//截图耗时
				if(params.containsKey("snap_duration")){
					final int snapDuration = Integer.parseInt((String)params.get("snap_duration"));
					sb.append("[截图质量上报]截图耗时=" + snapDuration + LINE);
					statistic.getJniReport().setIntKV((short) 5, snapDuration);
				}
				
				//截图文件大小
				if(params.containsKey("snap_filesize")){
					final int snapFileSize = Integer.parseInt((String)params.get("snap_filesize"));
					sb.append("[截图质量上报]截图文件大小=" + snapFileSize + LINE);
					// Width, height, error code, duration, file size and source are each a bare
					// int parse when present.
					statistic.getJniReport().setIntKV((short) 6, snapFileSize);
				}
				//截图来源
				if(params.containsKey("snap_source")){
					final int snapSource = Integer.parseInt((String)params.get("snap_source"));
					sb.append("[截图质量上报]截图来源=" +  snapSource + LINE);
					statistic.getJniReport().setIntKV((short) 7, snapSource);
				}
				
				//业务类型
				int bizType = -1;
				if (params.containsKey("biz_type")) {
					try{
						bizType = Integer.parseInt((String)params.get("biz_type"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "截图质量上报", " throws exception in parsing player channel id");
						bizType = -1;
					}
					// biz_type falls back to -1 on a parse failure, as in the other cases.
					sb.append("[[截图质量上报][业务类型]=" + bizType + LINE);
					statistic.getJniReport().setIntKV((short) 80, bizType);
				}
				
				if (params.containsKey("extraInfo")) {
					str = (String) params
							.get("extraInfo");
					
					sb.append("[截图质量上报][播放器额外信息]=" + str+ LINE);
					statistic.getJniReport().setStringKV((short) 76, str);
				}
				
				 //播放序列号
				if(params.containsKey("play_serial_number")){
					String playSerialNumber = (String)params.get("play_serial_number");
					sb.append("[截图质量上报]play_serial_number=" + playSerialNumber+LINE);
					statistic.getJniReport().setStringKV((short) 1318, playSerialNumber);
				}
				
				// The mobile network class is read at send time and always sent.
				int tempMobileNetClass = VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext());
				sb.append("[截图质量上报]移动网络类型=" + tempMobileNetClass + LINE);
				statistic.getJniReport().setIntKV((short) 72, tempMobileNetClass);


				break;
			}
			// P2P ad event report; here report_type fills the event id field (3201), not the
			// report type field used by the live and play-count cases.
			case 32: { // 上报P2P广告事件
				LogUtil.printTag("", 0, 40, "广告事件上报(P2P)", "开始P2P上报");

				//事件ID
				if(params.containsKey("report_type")){
					int adEventId = Integer.parseInt((String) params.get("report_type"));
					sb.append("[广告事件上报]事件ID=" + adEventId + LINE);
					statistic.getJniReport().setIntKV((short) 3201, adEventId);
				}
				
				//耗时
				if(params.containsKey("duration")){
					final int adEventUseTime = Integer.parseInt((String)params.get("duration"));
					sb.append("[广告事件上报]耗时=" + adEventUseTime + LINE);
					statistic.getJniReport().setIntKV((short) 3202, adEventUseTime);
				}
				
				//观看模式:在线/离线
				if(params.containsKey("play_source")){
					int watchMode = Integer.parseInt((String) params.get("play_source"));
					sb.append("[广告事件上报]观看模式:在线/离线=" + watchMode + LINE);
					statistic.getJniReport().setIntKV((short) 21, watchMode);
				}
				
				//视频格式
				if(params.containsKey("video_type")){
					final int adEventVideoType = Integer.parseInt((String)params.get("video_type"));
					sb.append("[广告事件上报]视频格式:整段1,5分钟5=" + adEventVideoType + LINE);
					// video_type goes to key 530, as in the on-demand and play-count cases.
					statistic.getJniReport().setIntKV((short) 530, adEventVideoType);
				}
				
				//错误码
				if(params.containsKey("errcode")){
					final int adEventErrCode = Integer.parseInt((String)params.get("errcode"));
					sb.append("[广告事件上报]错误码=" + adEventErrCode + LINE);
					statistic.getJniReport().setIntKV((short) 3203, adEventErrCode);
				}
				
				//序列号
				if(params.containsKey("serial_number")){
					final int adEventSerialNumber = Integer.parseInt((String)params.get("serial_number"));
					sb.append("[广告事件上报]序号=" + adEventSerialNumber + LINE);
					statistic.getJniReport().setIntKV((short) 1308, adEventSerialNumber);
				}
				
				//播放地址
				if(params.containsKey("play_url")){
					String adEventPlayUrl = (String) params.get("play_url");
					sb.append("[广告事件上报]播放地址=" + adEventPlayUrl + LINE);
					statistic.getJniReport().setStringKV((short) 215, adEventPlayUrl);

				}
				
				//广告总时长
				if(params.containsKey("ad_time")){
					final int adEventEventTotalTime = Integer.parseInt((String)params.get("ad_time"));
					sb.append("[广告事件上报]广告总时长=" + adEventEventTotalTime + LINE);
					statistic.getJniReport().setIntKV((short) 10003, adEventEventTotalTime);
				}
				
				//广告实际播放时长
				if(params.containsKey("ad_play_time")){
					final int adEventEventPlayTime = Integer.parseInt((String)params.get("ad_play_time"));
					sb.append("[广告事件上报]广告实际播放时长=" + adEventEventPlayTime + LINE);
					statistic.getJniReport().setIntKV((short) 10004, adEventEventPlayTime);
				}
				
				//视频vid
				if(params.containsKey("vid")){
					String adEventVid = (String) params.get("vid");
					sb.append("[广告事件上报]视频vid]=" + adEventVid + LINE);
					statistic.getJniReport().setStringKV((short) 19, adEventVid);
				}
				
				//使用下载组件
				if(params.containsKey("ad_use_p2p")){
					final int adUseP2p = Integer.parseInt((String)params.get("ad_use_p2p"));
					sb.append("[广告事件上报]使用下载组件]=" + adUseP2p + LINE);
					LogUtil.printTag("", 0, 40, "[广告事件上报(p2p)]","是否使用下载组件=" + adUseP2p);
					// ad_use_p2p and ad_type are also written to a separate log line when present.
					statistic.getJniReport().setIntKV((short) 3204, adUseP2p);
				}
				
				//广告类型
				if(params.containsKey("ad_type")){
					final int adType = Integer.parseInt((String)params.get("ad_type"));
					sb.append("[广告事件上报]广告类型]=" + adType + LINE);
					LogUtil.printTag("", 0, 40, "[广告事件上报(p2p)]","广告类型:1  片头广告  2：片末广告=" + adType);
					statistic.getJniReport().setIntKV((short) 3205, adType);
				}
				
				//业务类型
				int bizType = -1;
				// biz_type falls back to -1 on a parse failure.
				if (params.containsKey("biz_type")) {
					try{
						bizType = Integer.parseInt((String)params.get("biz_type"));
					}catch(Exception e){
						LogUtil.printTag("", 1264, 10, "广告事件上报", " throws exception in parsing player channel id");
						bizType = -1;
					}
					sb.append("[广告事件上报][业务类型]=" + bizType + LINE);
					statistic.getJniReport().setIntKV((short) 80, bizType);
				}
				
				//包名
				if(params.containsKey("sdk_package")){
					final String adEvnetSdkpkgName = (String)params.get("sdk_package");
					sb.append("[广告事件上报][app包名]=" + adEvnetSdkpkgName + LINE);
					statistic.getJniReport().setStringKV((short) 74, adEvnetSdkpkgName);
				}
				
				if (params.containsKey("extraInfo")) {
					str = (String) params
							.get("extraInfo");
					
					sb.append("[广告事件上报][播放器额外信息]=" + str + LINE);
					statistic.getJniReport().setStringKV((short) 76, str);
				}
				
				 //播放序列号
				if(params.containsKey("play_serial_number")){
					String playSerialNumber = (String)params.get("play_serial_number");
					sb.append("[广告事件上报]play_serial_number=" + playSerialNumber+LINE);
					statistic.getJniReport().setStringKV((short) 1318, playSerialNumber);
				}
				
				// The mobile network class is read at send time and always sent.
				int tempMobileNetClass = VcSystemInfo.getNetworkClass(TencentVideo.getApplicationContext());
				sb.append("[广告事件上报]移动网络类型=" + tempMobileNetClass + LINE);
				statistic.getJniReport().setIntKV((short) 72, tempMobileNetClass);

				break;
			}
			// An unknown cmd adds no case-specific fields; the code after the switch runs exactly
			// as for known commands.
			default:
				sb.append("无此上报命令，不上报" + LINE);

				break;
			}
			
			// 免流量标志
			if (params.containsKey("upc")) {
				// upc applies to every cmd; when present it must be numeric, while upc_desc is
				// passed on as is, null when absent.
				final int upcUseFlow =  Integer.parseInt((String) params.get("upc"));
				// 免流量伪码
				final String upcCode =  (String) params.get("upc_desc");
				
				sb.append("免流量标志=" + upcUseFlow + LINE);
				sb.append("免流量伪码值=" + upcCode + LINE);
				LogUtil.printTag("", 0, 40, "[cmd ="+cmd+"]免流量上报",
						"免流量标志upc =" + upcUseFlow + ", 免流量伪码值upc_desc = "
								+ upcCode);

				statistic.getJniReport().setIntKV((short) 2001, upcUseFlow);
				statistic.getJniReport().setStringKV((short) 2002, upcCode);
				 
			}
			
			// 上报结束时间
			sb.append("ReportTimeStamp=" + System.currentTimeMillis() + LINE);
			// Stamps the send time once before the first attempt; the retries below reuse it
			// because it is not set again.
			JniReport.setTime((short) 29);

			// A return of 0 means success; any other value is an error number that is logged and
			// decides whether a retry happens.
			int resultCMD = statistic.getJniReport().reportWithoutPrint(ConfigUrl.mdevstat_address,
					ConfigUrl.mdevstat_address_port);

			if (resultCMD != 0) {
				// Read only after a failed send, and only to decide whether a failed cmd 8 is
				// retried.
				int myConfig = TencentVideo.getIfRetryVodReport();
				// 只有cmd 4、播放量上报及开启重试的点播上报失败时才重试，并在失败后使用备份域名
				if (4 != cmd && 13 != cmd && (8 != cmd || myConfig == 0)) {
					sb.append(Utils.getCurrentDate() + " resultCMD=" + cmd
							+ " p2p last report Error,errno=" + resultCMD + LINE);

					LogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"p2p last report Error,errno=" + resultCMD);
					ret = false;
				} else {
					// The retry sends the already filled JniReport again; nothing is set between
					// attempts.
					int retryResult = statistic.getJniReport()
							.reportWithoutPrint(ConfigUrl.mdevstat_address, ConfigUrl.mdevstat_address_port);

					if (retryResult != 0) {
						sb.append(Utils.getCurrentDate() + " resultCMD=" + cmd
								+ " try again,report again Error,errno="
								+ retryResult + LINE);

						LogUtil.printTag(FILE_NAME, 0, 40,
								TAG,
								"p2p last report again Error,errno="
										+ retryResult + ",使用备份域名重试");

						// The last attempt goes to the backup host and port from ConfigUrl.
						int backupResult = statistic
								.getJniReport()
								.reportWithoutPrint(
										ConfigUrl.mdevstat_address_bk,
										ConfigUrl.mdevstat_address_port_bk);

						if (backupResult != 0) {
							sb.append(Utils.getCurrentDate()
									+ " resultCMD=" + cmd
									+ " report with backupdomain Error,errno="
									+ backupResult + LINE);

							LogUtil.printTag(FILE_NAME,
									0, 40, TAG,
									"report with backupdomain Error,errno="
											+ backupResult + ",缓存起来");
							// A false result here makes postHttpRequest cache cmd 13, and cmd 8
							// when retry is enabled.
							ret = false;
						} else {
							sb.append(Utils.getCurrentDate()
									+ " resultCMD=" + cmd
									+ " p2p last report again succesfully="
									+ backupResult + LINE);

							LogUtil.printTag(FILE_NAME,
									0, 40, TAG,
									"p2p report with backupdomain succesfully。");
							// Success on the backup address counts as success for the report, so
							// nothing is cached for it.
							ret = true;
						}
					} else {
						sb.append(Utils.getCurrentDate() + " resultCMD=" + cmd
								+ " p2p last report again succesfully="
								+ retryResult + LINE);

						LogUtil.printTag(FILE_NAME, 0, 40,
								TAG, "p2p last report again succesfully");
						// Success on the second primary attempt also returns true.
						ret = true;
					}
				}
			} else {
				// First-attempt success; no retry and no cache entry follow.
				ret = true;
				sb.append(Utils.getCurrentDate() + " resultCMD=" + cmd
						+ " report succesfully" + LINE);

				LogUtil.printTag(FILE_NAME, 0, 40, TAG,
						"p2p last report succesfully");
			}

			// Clears the shared report after the send, whatever the result, so this report's
			// fields do not carry into the next one.
			statistic.getJniReport().clear();

			String tempTag;
			// Play-count reports get their own log tag; every other cmd shares one.
			if (cmd == 13) {
				tempTag = "播放量上报(P2P)";
			} else {
				tempTag = "P2P report";
			}
			// A frame of the current stack supplies the file name and line passed to the logger,
			// and the whole readable copy of the report is logged in one call.
			LogUtil.printTag(
					Thread.currentThread().getStackTrace()[2].getFileName(),
					Thread.currentThread().getStackTrace()[2]
							.getLineNumber(), 40, tempTag,
					sb.toString());
		}
		
		// False when JniReport is disabled or every allowed attempt failed; true when one attempt
		// returned 0.
		return ret;
	}

	/**
	 * Sends one report and applies the caching rules; it returns true for any non-null params
	 * whether or not the send worked, so the result only says the map was handled. reporServer is
	 * accepted but the send address comes from ConfigUrl.
	 */
	public static boolean postHttpRequest(HashMap params,
			String reporServer) {
		int cmd; // cmd值
		boolean ret = false;
		boolean reportGeneralStatistic = false;

		if (params != null) {
			try {
				// Any exception from building or sending, such as a NumberFormatException from a
				// malformed value, is logged and treated as a failed send.
				reportGeneralStatistic = Statistic.reportGeneralStatistic(params);
			} catch (Exception e) {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG, "failed to report general statistic!");
				reportGeneralStatistic = false;
			}

			// Maps without a cmd key are neither cached nor trigger a replay of cached records.
			if (params != null && params.containsKey(KEY_CMD)) {
				cmd = Integer.parseInt((String)params.get(KEY_CMD));
				// 播放量上报失败，或开启重试的点播上报失败时，缓存起来
				int myConfig = TencentVideo.getIfRetryVodReport();
				// Caches only a failed cmd 13, and a failed cmd 8 while getIfRetryVodReport() is
				// non-zero; a failed cmd 9 or cmd 7, for example, is dropped.
				if (((false == reportGeneralStatistic) && (13 == cmd)) ||
						((false == reportGeneralStatistic) && (8 == cmd) && (myConfig != 0))) {
					// ReportLogDB receives the static context set by the constructor; when no
					// store is available the params are only logged as lost.
					if(ReportLogDB.getInstance(mContext) != null){
						if (!ReportLogDB.getInstance(mContext).addRecord(params)) {
							LogUtil.printTag(FILE_NAME, 0, 10, TAG, "failed to cache report data!");
						}
					}else{
                        LogUtil.printTag(FILE_NAME, 0, 10, TAG,
                                "ReportLogDB.getInstance is null !");
					}
				}

                //点播、直播 上报成功后，需要check缓存数据库，上报已缓存的数据
				if((true == reportGeneralStatistic) && ((8 == cmd) || (9 == cmd))){
					// A successful on-demand or live report triggers a replay of the cache on this
					// same thread, so the replay also runs under sReportLock when reached through
					// StatCmd or postHttpRequestThread.
					reportCaches();
				}
			}

			// Set for any non-null params, whatever the send result was.
			ret = true;
		}

		return ret;

	}
	
	/**
	 * Resends every cached record in turn through reportGeneralStatistic and deletes each one that
	 * succeeds; failures stay in the store for the next replay. A record that fails again is not
	 * added a second time, because this path does not go through postHttpRequest.
	 */
	private static void reportCaches() {
		if (ReportLogDB.getInstance(mContext) != null) {
			// 获取缓存记录
			Map map = ReportLogDB
					.getInstance(mContext).getAllRecord();
			// 上报
			HashMap params;
			// Holds the result for the current record only and is overwritten on each pass.
			boolean ret = false;
			for (Map.Entry entry : (Set<Map.Entry>) map
					.entrySet()) {
				// Keys are the record ids that removeRecord takes; values are the params maps as
				// the store returns them.
				int key = (Integer) entry.getKey();
				params = (HashMap) entry.getValue();
				try {
					LogUtil.printTag(FILE_NAME, 0, 40, TAG, "retry send report,id=" + key);
					// Exceptions are caught per record, so one malformed record does not stop the
					// rest of the replay.
					ret = Statistic.reportGeneralStatistic(params);
				} catch (Exception e) {
					e.printStackTrace();
					ret = false;
				}

				// Only a successful send removes the record; a failure leaves it for a later
				// replay.
				if (true == ret) {
					ReportLogDB.getInstance(mContext).removeRecord(key);
				}
			}

		}else{
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "[reportCaches] ReportLogDB.getInstance(mContext) is null !");
		}

	}

	/**
	 * Runnable posted to the reporting thread's Handler; each one carries a single params map and
	 * host string.
	 */
	static class StatCmd implements Runnable {
		public final HashMap mParams;
		public final String mHost;

		/**
		 * Keeps the map itself, so changes a caller makes to it before the Runnable runs are seen
		 * by the report.
		 */
		public StatCmd(final HashMap params, final String host) {
			mParams = params;
			mHost = host;
		}

		@Override
		public void run() {
			// Takes the same lock as the one-off threads, so a posted report and a threaded one
			// never fill the shared JniReport together.
			synchronized (sReportLock) {
				postHttpRequest(mParams, mHost);
			}
		}
	}
}
