/*
 * Holds the ad SDK's runtime settings as one shared instance, backed by a private
 * SharedPreferences file so that values outlive the process. Server hosts come from domain
 * suffixes, which a TV build rewrites once at class load, and from system-property overrides;
 * together these give the default URLs. getInstance loads stored values over the field defaults.
 * requestUpdate starts a ConfigFetchTask on a new thread, which posts to updateUrl and passes the
 * returned XML to saveConfig. saveConfig writes the nodes to preferences in one commit and then
 * calls loadSettings again so the getters see the new values; if a required node is absent,
 * nothing is written.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.XmlUtils;

import org.w3c.dom.Document;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 广告参数管理类
 */
public class AdConfig {
	/**
	 * Created lazily by getInstance; every caller shares this one object and its preferences.
	 */
	private static AdConfig mAdConfig = null;
	/**
	 * Set in getInstance before loadSettings runs; every read and write of stored settings goes
	 * through it.
	 */
	private SharedPreferences preferences;

	/**
	 * These initializers hold only until loadSettings runs, which applies the same defaults again
	 * for any key that is absent.
	 */
	private boolean adEnabled = true;// 开关
	private boolean clickEnabled = true;
	private boolean cacheEnabled = false;
	private boolean skipEnabled = true;
	private boolean testUser;
	private int showTime = 1;
	private int reportRate = 100;
	private int frequency = 0;
	private boolean enableLviewAdaptor = true;// 替代lview是否打开
	private String adId = defaultAdIdUrl;
	private String oid = defaultOidUrl;
	private String mediaHls = defaultMediaHlsUrl;
	private String logUrl = qqvideoUrl;
	private String configUrl = dynamicConfigUrl;
	private String exceptionUrl = defaultExceptionUrl;
	private String freqUrl = defaultFreqUrl;
	private String templateUrl = defaultTemplateUrl;
	/**
	 * Package-private because ConfigFetchTask reads mmaConfigUrl, useMma, enableVideoCache, the
	 * two cache limits and updateUrl directly.
	 */
	String mmaConfigUrl = defaultMmaConfigUrl;
	boolean useMma = true;
	private boolean useDownloaderSdk = false;
	private boolean allNetworkAd = false;
	boolean enableVideoCache = true;
	int videoCacheExpiredTime = 21;
	int maxVideoCacheCount = 30;
	/**
	 * Epoch milliseconds of the last successful saveConfig; it stays 0 until one happens, so the
	 * first requestUpdate always finds the expiry reached.
	 */
	private long lastUpdateTime;
	private long adPlayTime;
	private String feedbackUrl = defaultFeedbackUrl;
	String updateUrl = defaultUpdateUrl;
	private int duration = 180;// 最大广告时长，默认180s
	private boolean fullScreen = false;// 插屏是否全屏显示
	private String secClickUrl = defaultSecClickUrl;

	/**
	 * requestUpdate multiplies this by 1000 to compare it with a gap in milliseconds; 7200 means
	 * two hours.
	 */
	private int expiredTime = 7200;// 配置过期时间（秒）
	private String version = "";
	private String configKey = "";

	private float perTimeout = 1.0f;// 单个请求超时时间
	private int totalTimeout = 3;// 总请求时间

	/**
	 * platform, magicNum, clientVer and encryptVer are taken from the ckey section of the server
	 * reply.
	 */
	private int magicNum = 12345;
	private int platform = 10303;
	private String clientVer = "1.0";
	private String encryptVer = "1.0";

	private int retryCount = 7; // 默认重试次数

	private int cacheDuration = 600; // 默认配置更新时间
	private int timeoutSeconds = 600; // 默认timeout时间

	private int defaultDuration = 180;// 最大广告时长，默认180s
	private int defaultCacheCount = 30; // 最大缓存数
	private int defaultExpiredDays = 21;// 过期时间，默认21天

	private String definition = "shd";

	/**
	 * Suffixes begin with a dot. The static block below may replace them, and because static
	 * fields initialize in text order, it runs before the URL constants further down are built
	 * from them.
	 */
	private static String qqDomain = ".qq.com";
	private static String lDomain = ".l.qq.com";
	private static String videoDomain = ".video.qq.com";
	private static String tUrlBase = "http://t" + lDomain;
	static {
		String sdkDomain = AdSetting.CLIENT_DOMAIN;
		if (AdSetting.getApp() == AdSetting.APP.TV
				&& !TextUtils.isEmpty(sdkDomain)) {
			// The leading dot makes the endsWith tests in isAdUrl match at a label boundary.
			if (!sdkDomain.startsWith(".")) {
				sdkDomain = "." + sdkDomain;
			}

			qqDomain = ".play" + sdkDomain;
			lDomain = ".l" + sdkDomain;
			videoDomain = ".play" + sdkDomain;
			tUrlBase = "http://t-l" + qqDomain;
		}
	}

	/** The address is on the ad servers: its host is under one of the ad domains. */
	public static boolean isAdUrl(String url) {
		try {
			String host = new URL(url).getHost().toLowerCase();
			return host.endsWith(qqDomain) || host.endsWith(lDomain) || host.endsWith(videoDomain);
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * Each host can be overridden by a fifteen.ad.* system property, read once at class load;
	 * otherwise it is built from the domain suffixes.
	 */
	private static final String livesUrl = System.getProperty("fifteen.ad.lives", "http://lives" + lDomain);
	private static final String livepUrl = System.getProperty("fifteen.ad.livep", "http://livep" + lDomain);
	private static final String dp3Url = System.getProperty("fifteen.ad.dp3", "http://dp3" + qqDomain);
	private static final String vvUrl = System.getProperty("fifteen.ad.vv", "http://vv" + videoDomain);
	private static final String aidUrl = System.getProperty("fifteen.ad.aid", "http://aid" + videoDomain);

	private static final String defaultExceptionUrl = dp3Url + "/exception/";
	private static final String qqvideoUrl = dp3Url + "/qqvideo/?";
	private static final String dynamicConfigUrl = dp3Url
			+ "/dynamic/?get_type=videosdk&platform=android";
	private static final String defaultFeedbackUrl = dp3Url
			+ "/confstat/?setconf=videosdk";
	private static final String defaultUpdateUrl = dp3Url + "/dynamic/?";
	private static final String defaultMmaConfigUrl = dp3Url
			+ "/dynamic/?get_type=videosdk&platform=android_static_mma";
	private static final String defaultOidUrl = livesUrl + "/livemsg?";
	private static final String defaultFreqUrl = livepUrl + "/livemsg?o=169";
	/**
	 * The override here replaces the whole base before /?t=s is appended.
	 */
	private static final String defaultSecClickUrl = System.getProperty("fifteen.ad.t", tUrlBase) + "/?t=s";
	private static final String defaultTemplateUrl = System.getProperty("fifteen.ad.template", "http://b.gtimg.com/");

	private static final String defaultMediaHlsUrl = vvUrl + "/getvmind?";
	private static final String defaultAdIdUrl = aidUrl + "/fcgi-bin/aid?";

	private AdConfig() {
	}

	/**
	 * Returns the node's text or null. Only the expiry, the ad switch and /root/server/config are
	 * mandatory, and a missing one throws, so saveConfig aborts before it commits anything.
	 */
	private String getConfigValue(Document document, String xpath) {
		String result = XmlUtils.getValueByXPath(document, xpath);
		if (("/root/config/expiredtime".equals(xpath)
				|| "/root/controller/ad".equals(xpath) || "/root/server/config"
				.equals(xpath)) && result == null) {
			throw new NullPointerException(xpath + " is null");
		}
		return result;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. AdUtil.context must
	 * already be set, because the first call opens the preferences file with it and then loads the
	 * stored values.
	 */
	public static synchronized AdConfig getInstance() {
		if (mAdConfig == null) {
			mAdConfig = new AdConfig();
			AdConfig config = mAdConfig;

			Context context = AdUtil.context;
			config.preferences = context.getSharedPreferences(
					"ads.service.AdConfiguration", Context.MODE_PRIVATE);

			config.loadSettings();
			return mAdConfig;
		} else {
			return mAdConfig;
		}
	}

	/**
	 * Copies stored strings into fields, using for each key the same default as the field
	 * initializer.
	 */
	private void loadSettings() {
		String ad = preferences.getString("ad", "true");
		String click = preferences.getString("click", "true");
		String cache = preferences.getString("cache", "false");
		String skip = preferences.getString("skip", "true");
		String showTime = preferences.getString("showtime", "1");
		String report = preferences.getString("report", "100");
		String frequency = preferences.getString("frequency", "0");
		String duration = preferences.getString("duration", null);

		String expiredTime = preferences.getString("expiredtime", "7200");
		String totalTimeout = preferences.getString("totaltimeout", "3");
		String perTimeout = preferences.getString("pertimeout", "1.0");

		String videoCacheExpiredTime = preferences.getString(
				"videoCacheExpiredTime", "21");
		String maxVideoCacheCount = preferences.getString("maxVideoCacheCount",
				"30");

		// Endpoint URLs fall back to the class-load defaults, which already include any TV domain
		// or system-property override.
		adId = preferences.getString("adid", defaultAdIdUrl);
		oid = preferences.getString("oid", defaultOidUrl);
		mediaHls = preferences.getString("mediahls", defaultMediaHlsUrl);
		logUrl = preferences.getString("log", qqvideoUrl);
		configUrl = preferences.getString("config", dynamicConfigUrl);
		freqUrl = preferences.getString("freqUrl", defaultFreqUrl);
		mmaConfigUrl = preferences.getString("mmaconfig", defaultMmaConfigUrl);
		exceptionUrl = preferences.getString("exceptionurl",
				defaultExceptionUrl);

		clientVer = preferences.getString("clientVer", "1.0");
		encryptVer = preferences.getString("encryptVer", "1.0");
		String platform = preferences.getString("platform", "10303");
		String magicNum = preferences.getString("magicNum", "12345");

		lastUpdateTime = preferences.getLong("updateTime", 0);
		adPlayTime = preferences.getLong("adplayTime", 0);

		// Flag parsing differs by key: these three accept 'true' in any case, useDownloaderSdk and
		// allNetworkAd need exactly 'true', and the four switches below turn off only on exactly
		// 'false'.
		enableLviewAdaptor = "true"
				.equalsIgnoreCase(preferences.getString("enableLviewAdaptor",
						"true"));

		useMma = "true".equalsIgnoreCase(preferences
				.getString("usemma", "true"));

		useDownloaderSdk = "true".equals(preferences.getString(
				"usedownloaderSDK", "false"));

		allNetworkAd = "true".equals(preferences.getString("allNetworkAd",
				"false"));

		enableVideoCache = "true".equalsIgnoreCase(preferences.getString(
				"enableVideoCache", "true"));

		// 关闭功能
		this.skipEnabled = true;
		this.cacheEnabled = true;
		this.clickEnabled = true;
		this.adEnabled = true;
		if (ad.equals("false")) {
			this.adEnabled = false;
		}
		if (click.equals("false")) {
			this.clickEnabled = false;
		}
		if (cache.equals("false")) {
			this.cacheEnabled = false;
		}
		if (skip.equals("false")) {
			this.skipEnabled = false;
		}
		// A numeric string replaces the field; anything else leaves the current value. So a bad
		// server value on reload keeps the last good value rather than resetting to the default.
		if (AdUtil.isNumeric(showTime)) {
			this.showTime = Integer.parseInt(showTime);
		}
		if (AdUtil.isNumeric(report)) {
			this.reportRate = Integer.parseInt(report);
		}
		if (AdUtil.isNumeric(frequency)) {
			this.frequency = Integer.parseInt(frequency);
		}
		if (AdUtil.isNumeric(duration)) {
			this.duration = Integer.parseInt(duration);
		}
		if (AdUtil.isNumeric(expiredTime)) {
			this.expiredTime = Integer.parseInt(expiredTime);
		}
		if (AdUtil.isNumeric(totalTimeout)) {
			this.totalTimeout = Integer.parseInt(totalTimeout);
		}
		if (AdUtil.isNumeric(platform)) {
			this.platform = Integer.parseInt(platform);
		}
		if (AdUtil.isNumeric(magicNum)) {
			this.magicNum = Integer.parseInt(magicNum);
		}

		if (AdUtil.isNumeric(videoCacheExpiredTime)) {
			this.videoCacheExpiredTime = Integer
					.parseInt(videoCacheExpiredTime);
		}

		if (AdUtil.isNumeric(maxVideoCacheCount)) {
			this.maxVideoCacheCount = Integer.parseInt(maxVideoCacheCount);
		}

		// A malformed float falls back to 1.0 instead of failing the load.
		try {
			this.perTimeout = Float.parseFloat(perTimeout);
		} catch (NumberFormatException e) {
			perTimeout = "1.0";
			this.perTimeout = Float.parseFloat(perTimeout);
		}
		// Any stored value other than exactly 'false' turns these on; for example, 'no' gives
		// true.
		if (preferences.getString("fullsreen", "false").equals("false")) {
			fullScreen = false;
		} else {
			fullScreen = true;
		}
		if (preferences.getString("testuser", "false").equals("false")) {
			testUser = false;
		} else {
			testUser = true;
		}

		feedbackUrl = preferences.getString("feedback", defaultFeedbackUrl);
		updateUrl = preferences.getString("updateurl", defaultUpdateUrl);
		secClickUrl = preferences.getString("secclick", defaultSecClickUrl);
		version = preferences.getString("version", "");

		templateUrl = preferences.getString("template", defaultTemplateUrl);

	}

	/**
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	private void saveString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setConfigKey(String configKey) {
		this.configKey = configKey;
		saveString("", configKey);
	}

	/**
	 * needExecuteUpdate decides whether the task fetches. realNeedConfirmMmaUpdate also becomes
	 * true when the app-level config uses MMA. The raw flag is passed as well, because the
	 * no-fetch path in ConfigFetchTask updates MMA only when that flag was set.
	 */
	public void requestUpdate(boolean needConfirmUpdate,
			boolean needConfirmMmaUpdate) {

		boolean realNeedConfirmMmaUpdate = needConfirmMmaUpdate
				|| AppAdConfig.getInstance().isUseMma();

		// For example, expiredTime 7200 gives a threshold of 7,200,000 ms. With lastUpdateTime 0
		// the gap is the whole clock value, so a fetch happens.
		boolean reachedTimeoutPeriod = System.currentTimeMillis()
				- getLastUpdateTime() >= getExpiredTime() * 1000;

		boolean needExecuteUpdate = reachedTimeoutPeriod
				|| needConfirmUpdate;

		ConfigFetchTask configFetchTask = new ConfigFetchTask(this,
				needExecuteUpdate, realNeedConfirmMmaUpdate, needConfirmMmaUpdate);

		// The work runs on a new thread so the caller does not wait for the network; any error
		// while starting the thread is caught and dropped.
		try {
			new Thread(configFetchTask).start();
		} catch (Throwable e) {
		}
	}

	/**
	 * A TV build forces the field to true on each call, overriding whatever loadSettings last
	 * read.
	 */
	public boolean isAllNetworkAd() {
		if (AdSetting.getApp() == AdSetting.APP.TV) {
			allNetworkAd = true;
		}
		return allNetworkAd;
	}

	public String getExceptionUrl() {
		return exceptionUrl;
	}

	public boolean isEnableVideoCache() {
		return enableVideoCache;
	}

	public boolean isAdEnabled() {
		return adEnabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;

	}

	public boolean isSkipEnabled() {
		return skipEnabled;
	}

	public boolean isTestUser() {
		return testUser;
	}

	public int getShowTime() {
		return showTime;
	}

	public int getReportRate() {
		return reportRate;
	}

	public int getFrequency() {
		return frequency;
	}

	public boolean isEnableLviewAdaptor() {
		return enableLviewAdaptor;
	}

	public String getAdId() {
		return adId;
	}

	public String getOid() {
		return oid;
	}

	public String getMediaHls() {
		return mediaHls;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public long getAdPlayTime() {
		return adPlayTime;
	}

	public String getFeedbackUrl() {
		return feedbackUrl;
	}

	public int getExpiredTime() {
		return expiredTime;
	}

	public String getSecClickUrl() {
		return secClickUrl;
	}

	public float getPerTimeout() {
		return perTimeout;
	}

	public int getTotalTimeout() {
		return totalTimeout;
	}

	public String getTemplateUrl() {
		return templateUrl;
	}

	/**
	 * Stores epoch milliseconds at once so that getAdPlayTime holds across a restart.
	 */
	public void recordAdPlayTime() {
		adPlayTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("adplayTime", adPlayTime);
		editor.commit();
	}

	public String getMmaConfigUrl() {
		return mmaConfigUrl;
	}

	public boolean isUseDownloaderSdk() {
		return useDownloaderSdk;
	}

	/**
	 * All puts go into one editor and are committed together. A throw from a mandatory node, or
	 * any other exception, discards the whole batch, reports error 402 under configKey and leaves
	 * updateTime unchanged.
	 */
	public void saveConfig(Document document) {
		SharedPreferences.Editor editor = preferences.edit();
		try {
			String url = getConfigValue(document, "/root/config/expiredtime");
			editor.putString("expiredtime", url);

			url = getConfigValue(document, "/root/config/updateurl");

			// An updateurl that does not pass URLUtil.isValidUrl is skipped, so the previously
			// stored address stays in use.
			if (URLUtil.isValidUrl(url)) {
				editor.putString("updateurl", url);
			}
			url = getConfigValue(document, "/root/config/feedback");
			// A null value from an absent optional node makes putString remove the key, so
			// loadSettings then falls back to its default.
			editor.putString("feedback", url);
			editor.putString("mmaconfig",
					getConfigValue(document, "/root/config/mmaconfig"));

			editor.putString("platform",
					getConfigValue(document, "/root/ckey/platform"));
			editor.putString("clientVer",
					getConfigValue(document, "/root/ckey/clientVer"));
			editor.putString("encryptVer",
					getConfigValue(document, "/root/ckey/encryptVer"));
			editor.putString("magicNum",
					getConfigValue(document, "/root/ckey/magicNum"));

			editor.putString("ad", getConfigValue(document, "/root/controller/ad"));
			editor.putString("click",
					getConfigValue(document, "/root/controller/click"));
			editor.putString("skip",
					getConfigValue(document, "/root/controller/skip"));
			editor.putString("cache",
					getConfigValue(document, "/root/controller/cache"));
			editor.putString("report",
					getConfigValue(document, "/root/controller/report"));
			editor.putString("showtime",
					getConfigValue(document, "/root/controller/showtime"));
			editor.putString("frequency",
					getConfigValue(document, "/root/controller/frequency"));

			editor.putString("enableLviewAdaptor", getConfigValue(document,
					"/root/controller/enableLviewAdaptor"));

			editor.putString("fullsreen",
					getConfigValue(document, "/root/controller/fullsreen"));

			editor.putString("testuser",
					getConfigValue(document, "/root/controller/testuser"));

			editor.putString("pertimeout",
					getConfigValue(document, "/root/controller/pertimeout"));
			editor.putString("totaltimeout",
					getConfigValue(document, "/root/controller/totaltimeout"));
			editor.putString("duration",
					getConfigValue(document, "/root/controller/duration"));

			editor.putString("usemma",
					getConfigValue(document, "/root/controller/usemma"));

			editor.putString("usedownloaderSDK", getConfigValue(document,
					"/root/controller/usedownloderSDK"));

			editor.putString("allNetworkAd",
					getConfigValue(document, "/root/controller/allNetworkAd"));

			editor.putString("timestamp",
					getConfigValue(document, "/root/server/timestamp"));
			editor.putString("mediahls",
					getConfigValue(document, "/root/server/mediahls"));
			editor.putString("adid", getConfigValue(document, "/root/server/adid"));
			editor.putString("oid", getConfigValue(document, "/root/server/oid"));

			editor.putString("exceptionurl",
					getConfigValue(document, "/root/server/exceptionurl"));
			editor.putString("log", getConfigValue(document, "/root/server/log"));
			editor.putString("freqUrl",
					getConfigValue(document, "/root/server/frequency"));
			editor.putString("hls", getConfigValue(document, "/root/server/hls"));

			editor.putString("secclick",
					getConfigValue(document, "/root/server/secclick"));
			editor.putString("template",
					getConfigValue(document, "/root/server/template"));

			editor.putString("enableVideoCache", getConfigValue(document,
					"/root/controller/enableVideoCache"));

			editor.putString("videoCacheExpiredTime", getConfigValue(document,
					"/root/controller/videoCacheExpiredTime"));

			editor.putString("maxVideoCacheCount", getConfigValue(document,
					"/root/controller/maxVideoCacheCount"));

		} catch (Exception ex) {
			SLog.d("AdConfig", "updateSharedPreferences throws Exception: "
					+ ex.getMessage());

			AdReporter.sendErrorPing(configKey, 402);

			return;
		}

		// Reached only when every read succeeded; the timestamp restarts the expiry window that
		// requestUpdate checks.
		editor.putLong("updateTime", System.currentTimeMillis());
		editor.commit();

		// Reloads so that the getters, and ConfigFetchTask's MMA and cache steps after it, see the
		// new values.
		loadSettings();
	}

	/**
	 * Passes false for the explicit MMA flag; MMA then follows only the app-level setting.
	 */
	public void refresh(boolean needConfirmUpdate) {
		this.requestUpdate(needConfirmUpdate, false);
	}

	public int getDuration() {
		return duration;
	}

	public String getVersion() {
		return version;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public boolean isUseMma() {
		return useMma;
	}

	/**
	 * 更新配置信息
	 */
	public void update() {
		refresh(false);
	}

	public void setVersion(String version) {
		this.version = version;
		saveString("version", version);
	}

	private String soid;
	private String xmlVersion;

	/**
	 * 请求超时时间(秒),即总请求时间。
	 */
	public int getRequestTimeout() {
		return totalTimeout;
	}

	/**
	 * 配置服务器返回的配置id(响应头 soid)。
	 */
	public void setSoid(String soid) {
		this.soid = soid;
	}

	/**
	 * 配置服务器返回的xml版本(响应头 sdk-xml-id-version)。
	 */
	public void setXmlVersion(String xmlVersion) {
		this.xmlVersion = xmlVersion;
	}

	/**
	 * 播放过广告的视频在此时间(秒)内不再播放广告,0 为不限制。
	 */
	public int getAdFreeInterval() {
		// Read from preferences on every call rather than kept in a field; a missing or
		// non-numeric value gives 0.
		String interval = preferences.getString("adFreeInterval", "0");
		return AdUtil.isNumeric(interval) ? Integer.parseInt(interval) : 0;
	}
}
