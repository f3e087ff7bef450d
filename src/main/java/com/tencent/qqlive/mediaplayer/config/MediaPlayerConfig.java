/*
 * Loads the media player's remote configuration and keeps it in static fields that the rest of the
 * player reads. asynGetAdConfig and asynGetPlayerConfig throttle requests to a shared thread pool,
 * whose tasks call synGetADConfig or synGetPlayerConfig to fetch JSON, store the raw text through
 * ConfigStorage, and apply it. The ad payload is validated, then parseAdConfig rebuilds the global
 * AdConfig and the per-cid list, and getAdConfig reads them; both methods hold the same class
 * lock. The player payload goes through setPlayerConfig, which updates the guid and config id,
 * fills PlayerConfig, and passes the raw text on to the module-update, download and host-config
 * parsers.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.text.TextUtils;

import com.tencent.httpproxy.api.DownloadConfig;
import com.tencent.moduleupdate.ModuleUpdateFacade;
import com.tencent.qqlive.mediaplayer.report.HttpReporter;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerConfig
{
  /**
   * Holds the same text that every logging call below passes as its file argument.
   */
  private static final String FILE_NAME = "MediaPlayerConfig.java";
  /**
   * Holds the same text as the tag literal that every LogUtil call in this class passes.
   */
  private static final String TAG = "MediaPlayerMgr";
  /**
   * Holds the same value as the 8000 ms window that both throttle checks write out as a literal.
   */
  private static final long internal = 8000L;
  /**
   * Set once the first synGetADConfig run has tried to apply the stored ad config with a non-null
   * context. It stays set even when the stored copy was empty or failed to parse, so the local
   * copy is tried at most once.
   */
  private static boolean isAdConfigInit = false;
  /**
   * Starts at 0, so the first asynGetPlayerConfig call always passes the check, because any
   * current time minus 0 exceeds 8000.
   */
  private static long lastGetPlayerConfigTime = 0L;
  /**
   * Has no initializer, so it also starts at 0 and the first asynGetAdConfig call always schedules
   * a fetch.
   */
  private static long lastGetRemoteConfigTime;
  /**
   * Holds the same value as the literal 8000 ms window that the throttle checks use.
   */
  private static final long playerConfigUpdateInterval = 8000L;

  /**
   * Copies every key found in the entry's gController object onto AdPlayerConfig.globalConfig,
   * which parseAdConfig has just replaced with a fresh default AdConfig. A key that is absent
   * leaves that field at its default. Unlike addAdSingleConfig, there is no check for gController:
   * if it is missing, the first lookup throws and the catch below logs it, so nothing is copied,
   * gDL included.
   */
  private static void addAdGlobalConfig(JSONObject json)
  {
    try
    {
      // Each key refetches gController. If a value cannot be converted to the requested type, the
      // exception stops the method at that key, so the fields assigned before it keep their new
      // values and the later fields keep their defaults.
      if (json.getJSONObject("gController").has("use_ad"))
        AdPlayerConfig.globalConfig.use_ad = json.getJSONObject("gController").getBoolean("use_ad");
      if (json.getJSONObject("gController").has("pre_ad_on"))
        AdPlayerConfig.globalConfig.pre_ad_on = json.getJSONObject("gController").getBoolean("pre_ad_on");
      if (json.getJSONObject("gController").has("offline_video_use_ad"))
        AdPlayerConfig.globalConfig.offline_video_use_ad = json.getJSONObject("gController").getBoolean("offline_video_use_ad");
      if (json.getJSONObject("gController").has("pause_use_ad"))
        AdPlayerConfig.globalConfig.pause_use_ad = json.getJSONObject("gController").getBoolean("pause_use_ad");
      if (json.getJSONObject("gController").has("postroll_use_ad"))
        AdPlayerConfig.globalConfig.postroll_use_ad = json.getJSONObject("gController").getBoolean("postroll_use_ad");
      if (json.getJSONObject("gController").has("use_self_player"))
        AdPlayerConfig.globalConfig.use_self_player = json.getJSONObject("gController").getBoolean("use_self_player");
      if (json.getJSONObject("gController").has("use_joint_play"))
        AdPlayerConfig.globalConfig.use_joint_play = json.getJSONObject("gController").getBoolean("use_joint_play");
      if (json.getJSONObject("gController").has("mid_ad_on"))
        AdPlayerConfig.globalConfig.mid_ad_on = json.getJSONObject("gController").getBoolean("mid_ad_on");
      if (json.getJSONObject("gController").has("get_ad_timeout"))
        AdPlayerConfig.globalConfig.get_ad_timeout = json.getJSONObject("gController").getInt("get_ad_timeout");
      if (json.getJSONObject("gController").has("num_of_ad_for_one_video"))
        AdPlayerConfig.globalConfig.num_of_ad_for_one_video = json.getJSONObject("gController").getInt("num_of_ad_for_one_video");
      if (json.getJSONObject("gController").has("ad_times_one_day"))
        AdPlayerConfig.globalConfig.ad_times_one_day = json.getJSONObject("gController").getInt("ad_times_one_day");
      if (json.getJSONObject("gController").has("min_interval_ad"))
        AdPlayerConfig.globalConfig.min_interval_ad = json.getJSONObject("gController").getInt("min_interval_ad");
      if (json.getJSONObject("gController").has("min_interval_thesame_ad"))
        AdPlayerConfig.globalConfig.min_interval_thesame_ad = json.getJSONObject("gController").getInt("min_interval_thesame_ad");
      // The payload key min_videosize_for_skip_button is stored in the field
      // min_videosize_for_show_skip_button, so the two names differ.
      if (json.getJSONObject("gController").has("min_videosize_for_skip_button"))
        AdPlayerConfig.globalConfig.min_videosize_for_show_skip_button = json.getJSONObject("gController").getInt("min_videosize_for_skip_button");
      if (json.getJSONObject("gController").has("is_show_ad_detail"))
        AdPlayerConfig.globalConfig.is_show_ad_detail = json.getJSONObject("gController").getBoolean("is_show_ad_detail");
      if (json.getJSONObject("gController").has("show_ad_detail_time"))
        AdPlayerConfig.globalConfig.show_ad_detail_time = json.getJSONObject("gController").getInt("show_ad_detail_time");
      if (json.getJSONObject("gController").has("show_ad_mode"))
        AdPlayerConfig.globalConfig.show_ad_mode = json.getJSONObject("gController").getInt("show_ad_mode");
      if (json.getJSONObject("gController").has("min_videosize_for_play_ad"))
        AdPlayerConfig.globalConfig.min_videosize_for_play_ad = json.getJSONObject("gController").getInt("min_videosize_for_play_ad");
      if (json.getJSONObject("gController").has("full_screen_can_click"))
        AdPlayerConfig.globalConfig.full_screen_can_click = json.getJSONObject("gController").getBoolean("full_screen_can_click");
      if (json.getJSONObject("gController").has("is_use_mma"))
        AdPlayerConfig.globalConfig.is_use_mma = json.getJSONObject("gController").getBoolean("is_use_mma");
      if (json.getJSONObject("gController").has("isSpecielDealForSkipWarner"))
        AdPlayerConfig.globalConfig.isSpecielDealForSkipWarner = json.getJSONObject("gController").getBoolean("isSpecielDealForSkipWarner");
      if (json.getJSONObject("gController").has("min_videosize_for_can_skip_video"))
        AdPlayerConfig.globalConfig.min_videosize_for_can_skip_video = json.getJSONObject("gController").getInt("min_videosize_for_can_skip_video");
      if (json.getJSONObject("gController").has("max_adplay_timeout"))
        AdPlayerConfig.globalConfig.max_adplay_timeout = json.getJSONObject("gController").getInt("max_adplay_timeout");
      if (json.getJSONObject("gController").has("max_adretry_times"))
        AdPlayerConfig.globalConfig.max_adretry_times = json.getJSONObject("gController").getInt("max_adretry_times");
      if (json.getJSONObject("gController").has("is_use_download"))
        AdPlayerConfig.globalConfig.is_use_download = json.getJSONObject("gController").getBoolean("is_use_download");
      if (json.getJSONObject("gController").has("get_postroll_ad_time"))
        AdPlayerConfig.globalConfig.get_postroll_ad_time = json.getJSONObject("gController").getInt("get_postroll_ad_time");
      if (json.getJSONObject("gController").has("preload_nextad_beforetimes"))
        AdPlayerConfig.globalConfig.preload_nextad_beforetimes = json.getJSONObject("gController").getInt("preload_nextad_beforetimes");
      if (json.getJSONObject("gController").has("get_mid_ad_active_time"))
        AdPlayerConfig.globalConfig.get_mid_ad_active_time = json.getJSONObject("gController").getInt("get_mid_ad_active_time");
      if (json.getJSONObject("gController").has("get_ivb_ad_active_time"))
        AdPlayerConfig.globalConfig.get_ivb_ad_active_time = json.getJSONObject("gController").getInt("get_ivb_ad_active_time");
      if (json.getJSONObject("gController").has("skip_ad_text"))
        AdPlayerConfig.globalConfig.skip_ad_text = json.getJSONObject("gController").getString("skip_ad_text");
      if (json.getJSONObject("gController").has("play_mid_ad_countdown_time"))
        AdPlayerConfig.globalConfig.play_mid_ad_countdown_time = json.getJSONObject("gController").getInt("play_mid_ad_countdown_time");
      if (json.getJSONObject("gController").has("show_return"))
        AdPlayerConfig.globalConfig.show_return = json.getJSONObject("gController").getBoolean("show_return");
      if (json.getJSONObject("gController").has("show_countdown"))
        AdPlayerConfig.globalConfig.show_countdown = json.getJSONObject("gController").getBoolean("show_countdown");
      if (json.getJSONObject("gController").has("show_skip"))
        AdPlayerConfig.globalConfig.show_skip = json.getJSONObject("gController").getBoolean("show_skip");
      if (json.getJSONObject("gController").has("show_outputmute"))
        AdPlayerConfig.globalConfig.show_outputmute = json.getJSONObject("gController").getBoolean("show_outputmute");
      if (json.getJSONObject("gController").has("show_detail"))
        AdPlayerConfig.globalConfig.show_detail = json.getJSONObject("gController").getBoolean("show_detail");
      if (json.getJSONObject("gController").has("show_fullscreen"))
        AdPlayerConfig.globalConfig.show_fullscreen = json.getJSONObject("gController").getBoolean("show_fullscreen");
      if (json.getJSONObject("gController").has("use_fullscreen_click_detail"))
        AdPlayerConfig.globalConfig.use_fullscreen_click_detail = json.getJSONObject("gController").getBoolean("use_fullscreen_click_detail");
      // gDL sits beside gController in the same adver_list entry. It is read only after every
      // gController key has been copied without error.
      if (json.has("gDL"))
      {
        if (json.getJSONObject("gDL").has("type"))
          AdPlayerConfig.globalConfig.url_list_type = json.getJSONObject("gDL").getInt("type");
        if (json.getJSONObject("gDL").has("regexList"))
        {
          // Each string is appended to url_list rather than replacing it. If adver_list holds two
          // entries with empty cids, both go to this method, and regexLists ["a"] and ["b"] leave
          // url_list as ["a", "b"], while later scalar values overwrite earlier ones.
          JSONArray regexList = json.getJSONObject("gDL").getJSONArray("regexList");
          for (int i = 0; i < regexList.length(); i++)
            AdPlayerConfig.globalConfig.url_list.add(regexList.getString(i));
        }
      }
    }
    catch (Exception e)
    {
      // Any exception, including a missing gController, is logged here and not rethrown, so
      // parseAdConfig goes on to the remaining entries.
      LogUtil.printTag("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "addAdGlobalConfig exception: " + e.toString());
      LogUtil.e("MediaPlayerMgr", e);
    }
  }

  /**
   * Builds a new AdConfig for one cid and appends it to AdPlayerConfig.singleConfigs. Keys missing
   * from gController fall back to the AdConfig field defaults, not to the global entry's values,
   * so a per-cid entry does not inherit global settings. Because the add is the last step, an
   * exception during parsing drops the whole entry instead of storing a partial one.
   */
  private static void addAdSingleConfig(JSONObject json)
  {
    try
    {
      // A fresh instance, so each entry gets its own url_list and its own defaults.
      AdConfig config = new AdConfig();
      // parseAdConfig sends only entries with a non-empty cid here, so this is always set for the
      // entries it passes in.
      if (json.has("cid"))
        config.cid = json.getString("cid");
      // An entry with a cid but no gController is still added, holding only its cid and default
      // values.
      if (json.has("gController"))
      {
        if (json.getJSONObject("gController").has("use_ad"))
          config.use_ad = json.getJSONObject("gController").getBoolean("use_ad");
        if (json.getJSONObject("gController").has("pre_ad_on"))
          config.pre_ad_on = json.getJSONObject("gController").getBoolean("pre_ad_on");
        if (json.getJSONObject("gController").has("offline_video_use_ad"))
          config.offline_video_use_ad = json.getJSONObject("gController").getBoolean("offline_video_use_ad");
        if (json.getJSONObject("gController").has("pause_use_ad"))
          config.pause_use_ad = json.getJSONObject("gController").getBoolean("pause_use_ad");
        if (json.getJSONObject("gController").has("postroll_use_ad"))
          config.postroll_use_ad = json.getJSONObject("gController").getBoolean("postroll_use_ad");
        if (json.getJSONObject("gController").has("use_self_player"))
          config.use_self_player = json.getJSONObject("gController").getBoolean("use_self_player");
        if (json.getJSONObject("gController").has("use_joint_play"))
          config.use_joint_play = json.getJSONObject("gController").getBoolean("use_joint_play");
        if (json.getJSONObject("gController").has("mid_ad_on"))
          config.mid_ad_on = json.getJSONObject("gController").getBoolean("mid_ad_on");
        if (json.getJSONObject("gController").has("get_ad_timeout"))
          config.get_ad_timeout = json.getJSONObject("gController").getInt("get_ad_timeout");
        if (json.getJSONObject("gController").has("num_of_ad_for_one_video"))
          config.num_of_ad_for_one_video = json.getJSONObject("gController").getInt("num_of_ad_for_one_video");
        if (json.getJSONObject("gController").has("ad_times_one_day"))
          config.ad_times_one_day = json.getJSONObject("gController").getInt("ad_times_one_day");
        if (json.getJSONObject("gController").has("min_interval_ad"))
          config.min_interval_ad = json.getJSONObject("gController").getInt("min_interval_ad");
        if (json.getJSONObject("gController").has("min_interval_thesame_ad"))
          config.min_interval_thesame_ad = json.getJSONObject("gController").getInt("min_interval_thesame_ad");
        if (json.getJSONObject("gController").has("min_videosize_for_skip_button"))
          config.min_videosize_for_show_skip_button = json.getJSONObject("gController").getInt("min_videosize_for_skip_button");
        if (json.getJSONObject("gController").has("is_show_ad_detail"))
          config.is_show_ad_detail = json.getJSONObject("gController").getBoolean("is_show_ad_detail");
        if (json.getJSONObject("gController").has("show_ad_detail_time"))
          config.show_ad_detail_time = json.getJSONObject("gController").getInt("show_ad_detail_time");
        if (json.getJSONObject("gController").has("show_ad_mode"))
          config.show_ad_mode = json.getJSONObject("gController").getInt("show_ad_mode");
        if (json.getJSONObject("gController").has("min_videosize_for_play_ad"))
          config.min_videosize_for_play_ad = json.getJSONObject("gController").getInt("min_videosize_for_play_ad");
        if (json.getJSONObject("gController").has("full_screen_can_click"))
          config.full_screen_can_click = json.getJSONObject("gController").getBoolean("full_screen_can_click");
        if (json.getJSONObject("gController").has("is_use_mma"))
          config.is_use_mma = json.getJSONObject("gController").getBoolean("is_use_mma");
        if (json.getJSONObject("gController").has("isSpecielDealForSkipWarner"))
          config.isSpecielDealForSkipWarner = json.getJSONObject("gController").getBoolean("isSpecielDealForSkipWarner");
        if (json.getJSONObject("gController").has("min_videosize_for_can_skip_video"))
          config.min_videosize_for_can_skip_video = json.getJSONObject("gController").getInt("min_videosize_for_can_skip_video");
        if (json.getJSONObject("gController").has("max_adplay_timeout"))
          config.max_adplay_timeout = json.getJSONObject("gController").getInt("max_adplay_timeout");
        if (json.getJSONObject("gController").has("max_adretry_times"))
          config.max_adretry_times = json.getJSONObject("gController").getInt("max_adretry_times");
        if (json.getJSONObject("gController").has("is_use_download"))
          config.is_use_download = json.getJSONObject("gController").getBoolean("is_use_download");
        if (json.getJSONObject("gController").has("get_postroll_ad_time"))
          config.get_postroll_ad_time = json.getJSONObject("gController").getInt("get_postroll_ad_time");
        if (json.getJSONObject("gController").has("preload_nextad_beforetimes"))
          config.preload_nextad_beforetimes = json.getJSONObject("gController").getInt("preload_nextad_beforetimes");
        if (json.getJSONObject("gController").has("get_mid_ad_active_time"))
          config.get_mid_ad_active_time = json.getJSONObject("gController").getInt("get_mid_ad_active_time");
        if (json.getJSONObject("gController").has("get_ivb_ad_active_time"))
          config.get_ivb_ad_active_time = json.getJSONObject("gController").getInt("get_ivb_ad_active_time");
        if (json.getJSONObject("gController").has("play_mid_ad_countdown_time"))
          config.play_mid_ad_countdown_time = json.getJSONObject("gController").getInt("play_mid_ad_countdown_time");
        if (json.getJSONObject("gController").has("skip_ad_text"))
          config.skip_ad_text = json.getJSONObject("gController").getString("skip_ad_text");
        if (json.getJSONObject("gController").has("show_return"))
          config.show_return = json.getJSONObject("gController").getBoolean("show_return");
        if (json.getJSONObject("gController").has("show_countdown"))
          config.show_countdown = json.getJSONObject("gController").getBoolean("show_countdown");
        if (json.getJSONObject("gController").has("show_skip"))
          config.show_skip = json.getJSONObject("gController").getBoolean("show_skip");
        if (json.getJSONObject("gController").has("show_outputmute"))
          config.show_outputmute = json.getJSONObject("gController").getBoolean("show_outputmute");
        if (json.getJSONObject("gController").has("show_detail"))
          config.show_detail = json.getJSONObject("gController").getBoolean("show_detail");
        if (json.getJSONObject("gController").has("show_fullscreen"))
          config.show_fullscreen = json.getJSONObject("gController").getBoolean("show_fullscreen");
        if (json.getJSONObject("gController").has("use_fullscreen_click_detail"))
          config.use_fullscreen_click_detail = json.getJSONObject("gController").getBoolean("use_fullscreen_click_detail");
        // gDL is read only inside the gController branch, so an entry that has gDL but no
        // gController ends up with an empty url_list and url_list_type 0.
        if (json.has("gDL"))
        {
          if (json.getJSONObject("gDL").has("type"))
            config.url_list_type = json.getJSONObject("gDL").getInt("type");
          if (json.getJSONObject("gDL").has("regexList"))
          {
            JSONArray regexList = json.getJSONObject("gDL").getJSONArray("regexList");
            for (int i = 0; i < regexList.length(); i++)
              config.url_list.add(regexList.getString(i));
          }
        }
      }
      // singleConfigs has no initializer and is created on the first per-cid entry. parseAdConfig
      // later clears this same list instead of replacing it.
      if (AdPlayerConfig.singleConfigs == null)
        AdPlayerConfig.singleConfigs = new ArrayList();
      // Duplicate cids are all appended. getAdConfig scans in order and returns the first match,
      // so later duplicates are never returned.
      AdPlayerConfig.singleConfigs.add(config);
    }
    catch (Exception e)
    {
      // The entry is lost, but parseAdConfig keeps processing the other items in adver_list.
      LogUtil.printTag("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "addAdSingleConfig exception: " + e.toString());
      LogUtil.e("MediaPlayerMgr", e);
    }
  }

  /**
   * Schedules one background ad-config fetch at most every 8000 ms. The check is strict: with the
   * last run at 10000, a call at 18000 gives 8000, which is not greater than 8000, so it is
   * skipped, while a call at 18001 runs. The timestamp is updated before the task runs, so a
   * failed fetch still blocks retries until the window has passed.
   */
  public static void asynGetAdConfig()
  {
    try
    {
      // Uses wall-clock time. If the clock moves backwards, the difference stays small or negative
      // and calls are skipped until the clock is more than 8000 ms past the stored value.
      long now = System.currentTimeMillis();
      if (now - lastGetRemoteConfigTime > 8000L)
      {
        lastGetRemoteConfigTime = now;
        // If execute throws, the Throwable catch below logs it. lastGetRemoteConfigTime has
        // already been updated, so the next attempt still waits out the window.
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable()
        {
          public void run()
          {
            // The fetch and parse run on the pool thread, so the caller returns at once and sees
            // the new config only after the task finishes.
            MediaPlayerConfig.synGetADConfig();
          }
        });
      }
    }
    catch (Throwable e)
    {
      LogUtil.printTag("MediaPlayerConfig.java", 0, 20, "MediaPlayerMgr", "throw exception while asyn update ad config, " + e.toString());
    }
  }

  /**
   * Applies the same throttle as asynGetAdConfig but keeps its own timestamp, so an ad fetch and a
   * player fetch can both be scheduled within the same 8000 ms.
   */
  public static void asynGetPlayerConfig()
  {
    try
    {
      long now = System.currentTimeMillis();
      if (now - lastGetPlayerConfigTime > 8000L)
      {
        // Records the time before the task runs, so a fetch that fails still suppresses further
        // calls for the rest of the window.
        lastGetPlayerConfigTime = now;
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable()
        {
          public void run()
          {
            MediaPlayerConfig.synGetPlayerConfig();
          }
        });
      }
    }
    catch (Throwable e)
    {
      LogUtil.printTag("MediaPlayerConfig.java", 0, 20, "MediaPlayerMgr", "throw exception while asyn update player config, " + e.toString());
    }
  }

  /**
   * Returns the AdConfig to use for a cid. It holds the class lock that parseAdConfig also takes,
   * so a lookup never sees the list halfway through a rebuild. It returns the stored object
   * itself, so a caller keeps a reference that a later parse replaces (the global entry) or
   * removes from the list (per-cid entries).
   */
  public static synchronized AdConfig getAdConfig(String cid)
  {
    // A null or empty cid, or no per-cid entries ever parsed, goes straight to the global config.
    if ((!TextUtils.isEmpty(cid)) && (AdPlayerConfig.singleConfigs != null))
    {
      for (int i = 0; i < AdPlayerConfig.singleConfigs.size(); i++)
      {
        AdConfig singleConfig = (AdConfig)AdPlayerConfig.singleConfigs.get(i);
        // The match ignores case, so a cid of "ABC" returns an entry stored as "abc". The loop
        // stops at the first match.
        if (cid.equalsIgnoreCase(singleConfig.cid))
          return singleConfig;
      }
      // A cid that matches no entry gets the global settings, not null.
      return AdPlayerConfig.globalConfig;
    }
    return AdPlayerConfig.globalConfig;
  }

  /**
   * Reports whether a response parses as a JSON object whose ret field, if present, is 0. A
   * missing ret counts as valid. Any parse failure, a non-integer ret, or null input ends in the
   * catch and returns false. Examples: a prefixed body with ret 0 gives true, ret -1 gives false,
   * and an empty string fails to parse and gives false.
   */
  private static boolean isValidJsonData(String data)
  {
    try
    {
      // Removing the prefix only changes this method's local copy of the reference, so callers
      // must strip it again before they parse.
      if (data.startsWith("QZOutputJson="))
        data = data.replace("QZOutputJson=", "");
      JSONObject json = new JSONObject(data);
      // A ret of 0, or no ret at all, both fall through to true.
      if ((json.has("ret")) && (json.getInt("ret") != 0))
        return false;
      return true;
    }
    catch (Exception e)
    {
      // Errors are only logged. The false result tells the caller to keep its current config.
      LogUtil.printTag("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "isValidJsonData json exception: " + e.toString());
      LogUtil.e("MediaPlayerMgr", e);
    }
    return false;
  }

  /**
   * Replaces all ad config from one payload while holding the class lock that getAdConfig also
   * takes. Invalid input returns before anything is changed. Valid JSON without adver_list still
   * resets the global config to defaults and empties the per-cid list, because the reset comes
   * before that check.
   */
  public static synchronized void parseAdConfig(String data)
  {
    // Logs the full raw payload at level 40, including on the failure paths.
    LogUtil.printTag("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "ParseAdConfig : " + data);
    try
    {
      // Checking before the reset means an empty or error response keeps the last good config.
      // synGetADConfig relies on this when it parses every fetch result.
      if (!isValidJsonData(data))
      {
        LogUtil.printTag("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "ParseAdConfig not valid: ");
        return;
      }
      // Strips the prefix again because isValidJsonData's change did not reach this method's
      // variable.
      if (data.startsWith("QZOutputJson="))
        data = data.replace("QZOutputJson=", "");
      JSONObject json = new JSONObject(data);
      // The reset happens once per payload, so entries in the same adver_list build on a single
      // fresh global config and a single emptied list.
      AdPlayerConfig.globalConfig = new AdConfig();
      if (AdPlayerConfig.singleConfigs != null)
        AdPlayerConfig.singleConfigs.clear();
      if (!json.has("adver_list"))
      {
        LogUtil.printTag("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "ParseAdConfig not adver list ");
        return;
      }
      // If adver_list is present but not an array, the JSONException is caught below after the
      // reset, which leaves default global settings and no per-cid entries.
      JSONArray adverList = json.getJSONArray("adver_list");
      for (int i = 0; i < adverList.length(); i++)
      {
        // The cast expects every element to be an object. Any other element throws
        // ClassCastException, which the JSONException catch does not handle, so it propagates to
        // the caller. synGetADConfig catches Throwable around both of its calls.
        JSONObject item = (JSONObject)adverList.opt(i);
        // Entries without a cid key are skipped entirely, so they neither become the global config
        // nor get added to the per-cid list.
        if ((item != null) && (item.has("cid")))
        {
          // An entry without a cid holds the global settings
          if (TextUtils.isEmpty(item.getString("cid")))
            addAdGlobalConfig(item);
          else
            addAdSingleConfig(item);
        }
      }
    }
    catch (JSONException e)
    {
      // Only JSONException is handled here. Exceptions inside the add methods are caught there and
      // do not stop the loop.
      LogUtil.printTag("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "ParseAdConfig exception: " + e.toString());
    }
  }

  /**
   * Copies every key found under player_config onto the static PlayerConfig fields. There is no
   * reset first, so a key absent from this payload keeps its value from an earlier payload or its
   * default. The method takes no lock, unlike the ad parsing path.
   */
  public static void parsePlayerConfig(JSONObject json)
  {
    LogUtil.printTag("MediaPlayerConfig.java", 0, 50, "MediaPlayerMgr", "ParsePlayerConfig ");
    // Without player_config nothing is changed, but printPlayerConfig still runs after the if.
    if (json.has("player_config"))
      try
      {
        // Keys are read in order. A value that cannot be converted throws and skips every later
        // key, while the earlier assignments stay in place.
        if (json.getJSONObject("player_config").has("live_fmt"))
          PlayerConfig.live_fmt = json.getJSONObject("player_config").getString("live_fmt");
        if (json.getJSONObject("player_config").has("vod_fmt"))
          PlayerConfig.vod_fmt = json.getJSONObject("player_config").getString("vod_fmt");
        if (json.getJSONObject("player_config").has("live_player"))
          PlayerConfig.live_player = json.getJSONObject("player_config").getString("live_player");
        if (json.getJSONObject("player_config").has("vod_player"))
          PlayerConfig.vod_player = json.getJSONObject("player_config").getString("vod_player");
        if (json.getJSONObject("player_config").has("hot_point_fmt"))
          PlayerConfig.hot_point_fmt = json.getJSONObject("player_config").getString("hot_point_fmt");
        if (json.getJSONObject("player_config").has("hot_point_def"))
          PlayerConfig.hot_point_def = json.getJSONObject("player_config").getString("hot_point_def");
        // The key use_c_version maps to player_use_C_Version, and buffer_pool_livestreaming
        // further down maps to buffer_pool_liveStreaming, so the key and field names differ.
        if (json.getJSONObject("player_config").has("use_c_version"))
          PlayerConfig.player_use_C_Version = json.getJSONObject("player_config").getBoolean("use_c_version");
        if (json.getJSONObject("player_config").has("vod_device_level"))
          PlayerConfig.vod_device_level = json.getJSONObject("player_config").getInt("vod_device_level");
        if (json.getJSONObject("player_config").has("buffer_pool_avgSize"))
          PlayerConfig.buffer_pool_avgSize = json.getJSONObject("player_config").getInt("buffer_pool_avgSize");
        if (json.getJSONObject("player_config").has("buffer_pool_higSize"))
          PlayerConfig.buffer_pool_higSize = json.getJSONObject("player_config").getInt("buffer_pool_higSize");
        if (json.getJSONObject("player_config").has("buffer_pool_livestreaming"))
          PlayerConfig.buffer_pool_liveStreaming = json.getJSONObject("player_config").getInt("buffer_pool_livestreaming");
        if (json.getJSONObject("player_config").has("max_retry_times"))
          PlayerConfig.max_retry_times = json.getJSONObject("player_config").getInt("max_retry_times");
        if (json.getJSONObject("player_config").has("max_play_timeout"))
          PlayerConfig.max_play_timeout = json.getJSONObject("player_config").getInt("max_play_timeout");
        if (json.getJSONObject("player_config").has("post_seek_search_range"))
          PlayerConfig.post_seek_search_range = json.getJSONObject("player_config").getInt("post_seek_search_range");
        if (json.getJSONObject("player_config").has("is_allow_seek_report"))
          PlayerConfig.is_allow_seek_report = json.getJSONObject("player_config").getBoolean("is_allow_seek_report");
        if (json.getJSONObject("player_config").has("is_force_ha"))
          PlayerConfig.is_force_ha = json.getJSONObject("player_config").getBoolean("is_force_ha");
        if (json.getJSONObject("player_config").has("ha_test_list"))
          PlayerConfig.ha_test_list = json.getJSONObject("player_config").getString("ha_test_list");
        if (json.getJSONObject("player_config").has("ha_omx_blacklist"))
          PlayerConfig.ha_omx_blacklist = json.getJSONObject("player_config").getString("ha_omx_blacklist");
        if (json.getJSONObject("player_config").has("ha_stagefright_blacklist"))
          PlayerConfig.ha_stagefright_blacklist = json.getJSONObject("player_config").getString("ha_stagefright_blacklist");
        if (json.getJSONObject("player_config").has("ha_mediacodec_blacklist"))
          PlayerConfig.ha_mediacodec_blacklist = json.getJSONObject("player_config").getString("ha_mediacodec_blacklist");
        if (json.getJSONObject("player_config").has("ha_crash_retry_interval"))
          PlayerConfig.ha_crash_retry_interval = json.getJSONObject("player_config").getInt("ha_crash_retry_interval");
        if (json.getJSONObject("player_config").has("ha_crash_retry_count"))
          PlayerConfig.ha_crash_retry_count = json.getJSONObject("player_config").getInt("ha_crash_retry_count");
        if (json.getJSONObject("player_config").has("is_livestreaming_use_ha"))
          PlayerConfig.is_livestreaming_use_ha = json.getJSONObject("player_config").getBoolean("is_livestreaming_use_ha");
        if (json.getJSONObject("player_config").has("is_ad_use_ha"))
          PlayerConfig.is_ad_use_ha = json.getJSONObject("player_config").getBoolean("is_ad_use_ha");
        if (json.getJSONObject("player_config").has("is_mid_ad_use_ha"))
          PlayerConfig.is_mid_ad_use_ha = json.getJSONObject("player_config").getBoolean("is_mid_ad_use_ha");
        if (json.getJSONObject("player_config").has("encrypt_ver"))
          PlayerConfig.encrypt_ver = json.getJSONObject("player_config").getInt("encrypt_ver");
        if (json.getJSONObject("player_config").has("min_buffering_time"))
          PlayerConfig.min_buffering_time = json.getJSONObject("player_config").getInt("min_buffering_time");
        if (json.getJSONObject("player_config").has("max_buffering_time"))
          PlayerConfig.max_buffering_time = json.getJSONObject("player_config").getInt("max_buffering_time");
        if (json.getJSONObject("player_config").has("mediacodec_inputbuffer_timeout"))
          PlayerConfig.mediacodec_inputbuffer_timeout = json.getJSONObject("player_config").getInt("mediacodec_inputbuffer_timeout");
        if (json.getJSONObject("player_config").has("mediacodec_outputbuffer_timeout"))
          PlayerConfig.mediacodec_outputbuffer_timeout = json.getJSONObject("player_config").getInt("mediacodec_outputbuffer_timeout");
        if (json.getJSONObject("player_config").has("ha_max_err"))
          PlayerConfig.ha_max_err = json.getJSONObject("player_config").getInt("ha_max_err");
        if (json.getJSONObject("player_config").has("telcom_free_code"))
          PlayerConfig.telcom_free_code = json.getJSONObject("player_config").getString("telcom_free_code");
        if (json.getJSONObject("player_config").has("report_db_max_store_num"))
          PlayerConfig.report_db_max_store_num = json.getJSONObject("player_config").getInt("report_db_max_store_num");
        if (json.getJSONObject("player_config").has("primary_url_retry_times"))
          PlayerConfig.primary_url_retry_times = json.getJSONObject("player_config").getInt("primary_url_retry_times");
        if (json.getJSONObject("player_config").has("bak_url_retry_times"))
          PlayerConfig.bak_url_retry_times = json.getJSONObject("player_config").getInt("bak_url_retry_times");
        if (json.getJSONObject("player_config").has("max_retry_times_once"))
          PlayerConfig.max_retry_times_once = json.getJSONObject("player_config").getInt("max_retry_times_once");
        if (json.getJSONObject("player_config").has("ad_primary_url_retry_times"))
          PlayerConfig.ad_primary_url_retry_times = json.getJSONObject("player_config").getInt("ad_primary_url_retry_times");
        if (json.getJSONObject("player_config").has("ad_bak_url_retry_times"))
          PlayerConfig.ad_bak_url_retry_times = json.getJSONObject("player_config").getInt("ad_bak_url_retry_times");
        if (json.getJSONObject("player_config").has("ad_max_retry_times_once"))
          PlayerConfig.ad_max_retry_times_once = json.getJSONObject("player_config").getInt("ad_max_retry_times_once");
        if (json.getJSONObject("player_config").has("buffer_pool_ad"))
          PlayerConfig.buffer_pool_ad = json.getJSONObject("player_config").getInt("buffer_pool_ad");
        if (json.getJSONObject("player_config").has("is_allow_new_report"))
          PlayerConfig.is_allow_new_report = json.getJSONObject("player_config").getBoolean("is_allow_new_report");
        if (json.getJSONObject("player_config").has("is_allow_preload_video"))
          PlayerConfig.is_allow_preload_video = json.getJSONObject("player_config").getBoolean("is_allow_preload_video");
        if (json.getJSONObject("player_config").has("is_allow_preload_postrollad"))
          PlayerConfig.is_allow_preload_postrollad = json.getJSONObject("player_config").getBoolean("is_allow_preload_postrollad");
        if (json.getJSONObject("player_config").has("preload_buffer_size_livestreaming"))
          PlayerConfig.preload_buffer_size_livestreaming = json.getJSONObject("player_config").getInt("preload_buffer_size_livestreaming");
        if (json.getJSONObject("player_config").has("is_allow_system_2_self"))
          PlayerConfig.is_allow_system_2_self = json.getJSONObject("player_config").getBoolean("is_allow_system_2_self");
        if (json.getJSONObject("player_config").has("is_allow_self_2_system"))
          PlayerConfig.is_allow_self_2_system = json.getJSONObject("player_config").getBoolean("is_allow_self_2_system");
        if (json.getJSONObject("player_config").has("mta_report_strategy"))
          PlayerConfig.mta_report_strategy = json.getJSONObject("player_config").getInt("mta_report_strategy");
        if (json.getJSONObject("player_config").has("live_process_report_sample"))
          PlayerConfig.live_process_report_sample = json.getJSONObject("player_config").getInt("live_process_report_sample");
        if (json.getJSONObject("player_config").has("log_auto_upload_sample"))
          PlayerConfig.log_auto_upload_sample = json.getJSONObject("player_config").getInt("log_auto_upload_sample");
        if (json.getJSONObject("player_config").has("download_type"))
          PlayerConfig.download_type = json.getJSONObject("player_config").getInt("download_type");
        if (json.getJSONObject("player_config").has("live_url"))
          PlayerConfig.live_url = json.getJSONObject("player_config").getString("live_url");
        if (json.getJSONObject("player_config").has("live_bakurl"))
          PlayerConfig.live_bakurl = json.getJSONObject("player_config").getString("live_bakurl");
        if (json.getJSONObject("player_config").has("is_dolby_on"))
          PlayerConfig.is_dolby_on = json.getJSONObject("player_config").getBoolean("is_dolby_on");
        if (json.getJSONObject("player_config").has("least_buffer_size_for_seeking"))
          PlayerConfig.least_buffer_size_for_seeking = json.getJSONObject("player_config").getInt("least_buffer_size_for_seeking");
        if (json.getJSONObject("player_config").has("is_use_aac_ha"))
          PlayerConfig.is_use_aac_ha = json.getJSONObject("player_config").getBoolean("is_use_aac_ha");
        if (json.getJSONObject("player_config").has("use_proxy"))
          PlayerConfig.use_proxy = json.getJSONObject("player_config").getBoolean("use_proxy");
        if (json.getJSONObject("player_config").has("pre_check_time"))
          PlayerConfig.pre_check_time = json.getJSONObject("player_config").getBoolean("pre_check_time");
        if (json.getJSONObject("player_config").has("start_delay_time"))
          PlayerConfig.start_delay_time = json.getJSONObject("player_config").getInt("start_delay_time");
      }
      catch (Exception e)
      {
        // The exception is logged and not rethrown, so setPlayerConfig goes on to the module,
        // download and host steps even after a partial parse.
        LogUtil.printTag("MediaPlayerConfig.java", 0, 10, "MediaPlayerMgr", "ParsePlayerConfig exception: " + e.toString());
        LogUtil.e("MediaPlayerMgr", e);
      }
    // Logs a snapshot after every call, whether the parse succeeded, failed partway, or found no
    // player_config.
    PlayerConfig.printPlayerConfig();
  }

  /**
   * Applies one player-config payload in a fixed order: guid, config id, PlayerConfig fields, then
   * the raw text is handed to the module-update, download and host-config parsers. If the text is
   * not valid JSON, the constructor throws before anything is applied, and synGetPlayerConfig
   * reports that exception.
   */
  public static void setPlayerConfig(String config)
    throws JSONException
  {
    JSONObject json = new JSONObject(config);
    // The guid is written to the in-memory value and to storage only when it differs from the
    // current one, so repeated fetches of the same guid cause no writes.
    if (json.has("guid"))
    {
      String guid = json.getString("guid");
      if (!guid.equals(TencentVideo.getStaGuid()))
      {
        TencentVideo.setStaGuid(guid, false);
        VcSystemInfo.writeGuidToStorage(TencentVideo.getApplicationContext(), guid);
        LogUtil.printTag("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "[synGetPlayerConfig] guid = " + guid);
      }
    }
    // If player_confid cannot be read as an int, the JSONException leaves this method here, and
    // parsePlayerConfig and the later steps are skipped for this payload.
    if (json.has("player_confid"))
      TencentVideo.setPlayerConfId(json.getInt("player_confid"));
    // parsePlayerConfig handles its own exceptions, so a bad player_config value does not stop the
    // three steps below.
    parsePlayerConfig(json);
    // The next two calls receive the raw config string rather than the parsed object, so they do
    // their own parsing of the same payload.
    ModuleUpdateFacade.updateModules(config);
    DownloadConfig.setServerConfig(config, TencentVideo.getApplicationContext());
    // Host settings are read from the same parsed object used above.
    ConfigUrl.parseHostConfig(json);
  }

  /**
   * Runs on a pool thread. The first run with a context applies the stored ad config, then every
   * run fetches the remote one. Because the local copy is parsed first, it stays in effect if the
   * network fetch or its validation fails. If the context is null, isAdConfigInit stays false and
   * the local copy is tried again on the next run.
   */
  static void synGetADConfig()
  {
    // Apply the locally stored config once before fetching the remote one
    if ((!isAdConfigInit) && (TencentVideo.getApplicationContext() != null))
    {
      // Reads the text saved by an earlier successful fetch, stored only after it passed
      // isValidJsonData.
      String localAdConfig = ConfigStorage.getAdConfig(TencentVideo.getApplicationContext());
      LogUtil.printTag("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "[getAdConfig]localAdConfig = " + localAdConfig);
      // An empty stored value skips parsing, but the flag below is still set, so storage is not
      // read again.
      if (!TextUtils.isEmpty(localAdConfig))
      {
        try
        {
          // parseAdConfig can throw an unchecked exception such as ClassCastException. Catching it
          // here keeps the remote fetch below from being skipped.
          parseAdConfig(localAdConfig);
        }
        catch (Throwable e)
        {
          e.printStackTrace();
        }
      }
      isAdConfigInit = true;
    }
    // The URL comes from TencentVideo.UrlBuilder. The same value is used for logging and for the
    // exception report below.
    String url = TencentVideo.UrlBuilder.makeGetAdConfigUrl();
    LogUtil.printTag("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "adConfigUrl = " + url);
    try
    {
      // The first argument, 309, is the same id passed to HttpReporter for this request when it
      // fails.
      String result = HttpApi.fetchTextFromUrl(309, url, 0L);
      LogUtil.printTag("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "adConfigUrl result= " + result);
      // Only a non-empty response that passes validation is saved before parsing. A rejected one
      // keeps the previously saved copy.
      if ((!TextUtils.isEmpty(result)) && (TencentVideo.getApplicationContext() != null) && isValidJsonData(result))
        ConfigStorage.setAdConfig(TencentVideo.getApplicationContext(), result);
      // parseAdConfig repeats the validation, so a null, empty or rejected result returns early
      // there, and the config from storage or from an earlier fetch stays in effect.
      parseAdConfig(result);
    }
    catch (Throwable e)
    {
      // Only a JSONException is passed to HttpReporter. Any other Throwable is just logged with
      // the URL.
      if ((e instanceof JSONException))
        HttpReporter.reportException(309, url, e, true);
      LogUtil.printTag("MediaPlayerConfig.java", 0, 20, "MediaPlayerMgr", "throw exception while update ad config. adConfigUrl = " + url);
    }
  }

  /**
   * Fetches and applies the player config. Unlike the ad path, it does not load a stored copy
   * first. Any non-empty response is saved before it is applied, with no validation, so text that
   * later makes setPlayerConfig throw is still stored. The catch covers Exception, not Throwable,
   * so an Error raised here escapes into the pool task.
   */
  static void synGetPlayerConfig()
  {
    // The URL is built fresh on every call, from TencentVideo.UrlBuilder.
    String url = TencentVideo.UrlBuilder.makeGetPlayerConfigUrl();
    LogUtil.printTag("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "playerConfigUrl = " + url);
    try
    {
      // The id 243 is also the id used in the exception report below.
      String result = HttpApi.fetchTextFromUrl(243, url, 0L);
      LogUtil.printTag("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "playerConfigUrl result= " + result);
      // The response is saved before setPlayerConfig runs, so the stored copy is written even when
      // applying it fails.
      if ((!TextUtils.isEmpty(result)) && (TencentVideo.getApplicationContext() != null))
        ConfigStorage.setPlayerConfig(TencentVideo.getApplicationContext(), result);
      // A null or empty result goes straight to setPlayerConfig, whose JSON parse then throws and
      // is reported below.
      setPlayerConfig(result);
    }
    catch (Exception e)
    {
      // A JSONException from setPlayerConfig or its own parsing reaches this catch and is reported
      // with id 243. Any other exception is only logged.
      if ((e instanceof JSONException))
        HttpReporter.reportException(243, url, e, true);
      LogUtil.printTag("MediaPlayerConfig.java", 0, 20, "MediaPlayerMgr", "throw exception while update player config. playerConfigUrl = " + url);
    }
  }

  /**
   * Holds one set of ad settings. The same class serves as the global config (cid stays null) and
   * as each per-cid entry. All fields are public and mutable, and the initial values below are the
   * defaults that apply whenever a payload omits the matching key.
   */
  public static class AdConfig
  {
    /**
     * Left null for the global config. For per-cid entries it holds the value that getAdConfig
     * matches case-insensitively.
     */
    public String cid;

    /**
     * Both this and num_of_ad_for_one_video default to -1 and keep that value unless gController
     * supplies one.
     */
    public int ad_times_one_day = -1;

    public boolean full_screen_can_click = true;

    public int get_ad_timeout = 4;
    public int get_ivb_ad_active_time = 10;
    public int get_mid_ad_active_time = 15;
    public int get_postroll_ad_time = 3;

    public boolean isSpecielDealForSkipWarner = true;
    public boolean is_show_ad_detail = true;
    public boolean is_use_download = true;

    public boolean is_use_mma = true;
    public int max_adplay_timeout = 3;
    public int max_adretry_times = 1;

    public int min_interval_ad = 0;
    public int min_interval_thesame_ad = 0;
    public int min_videosize_for_can_skip_video = 0;
    public int min_videosize_for_play_ad = 0;

    /**
     * Filled from the payload key min_videosize_for_skip_button, which is not the same as this
     * field's name.
     */
    public int min_videosize_for_show_skip_button = 36000;
    public boolean mid_ad_on = true;
    public int num_of_ad_for_one_video = -1;

    public boolean offline_video_use_ad = true;
    public boolean pause_use_ad = true;
    public boolean postroll_use_ad = true;

    public boolean pre_ad_on = true;
    public int preload_nextad_beforetimes = 120;
    public int play_mid_ad_countdown_time = 10;

    public int show_ad_detail_time = 0;
    public int show_ad_mode = 1;
    public boolean show_countdown = true;

    public boolean show_detail = true;
    public boolean show_fullscreen = true;
    public boolean show_outputmute = true;

    public boolean show_return = false;
    public boolean show_skip = true;
    /**
     * An empty default. The key skip_ad_text in gController overwrites it with whatever string the
     * payload holds, including an empty one.
     */
    public String skip_ad_text = "";
    /**
     * Filled from gDL.type. The value stays 0 when gDL is absent or, for per-cid entries, when
     * gController is missing.
     */
    public int url_list_type = 0;
    public boolean use_ad = true;
      
    public boolean use_fullscreen_click_detail = false;
    public boolean use_joint_play = true;
    public boolean use_self_player = true;
      
    /**
     * Each instance gets its own list, which collects the strings from gDL.regexList in payload
     * order. Being a raw List, it has no element type, but the parse code only adds Strings.
     */
    public List url_list = new ArrayList();

    public void printAdConfig()
    {
    }
  }

  /**
   * Shared holder for the parsed ad settings. parseAdConfig replaces globalConfig with a new
   * instance on every valid payload but reuses and clears singleConfigs. Both are written under
   * the class lock, and getAdConfig reads them under that same lock.
   */
  public static class AdPlayerConfig
  {
    /**
     * Starts as a default AdConfig, so getAdConfig returns defaults before any payload has been
     * parsed.
     */
    public static MediaPlayerConfig.AdConfig globalConfig = new MediaPlayerConfig.AdConfig();
    /**
     * Null until the first per-cid entry is added, and after that the same list is cleared on each
     * valid parse. getAdConfig treats null as having no per-cid entries.
     */
    public static List singleConfigs;
  }

  /**
   * Static player settings with built-in defaults. parsePlayerConfig overwrites a field only when
   * its key is present and never resets the others, so the effective values are the defaults
   * overlaid by every payload applied so far, in order.
   */
  public static class PlayerConfig
  {
    /**
     * Starts at 0, as do ad_max_retry_times_once and ad_primary_url_retry_times, until a payload
     * supplies the matching ad_* key.
     */
    public static int ad_bak_url_retry_times = 0;
    public static int ad_max_retry_times_once = 0;
    public static int ad_primary_url_retry_times = 0;
    public static int bak_url_retry_times = 1;
    public static int buffer_pool_ad = 600;
    public static int buffer_pool_avgSize = 100;
    public static int buffer_pool_higSize = 3000;
    public static int buffer_pool_liveStreaming = 250;
    public static int download_type = 1;
    public static int encrypt_ver = 20739;
    public static int ha_crash_retry_count = 3;
    public static int ha_crash_retry_interval = 12;
    public static int ha_max_err = 30;
    public static String ha_mediacodec_blacklist = "";
    public static String ha_omx_blacklist = "";
    public static String ha_stagefright_blacklist = "";
    public static String ha_test_list = "ha_software";
    public static boolean is_ad_use_ha = true;
    public static boolean is_allow_new_report = false;
    public static boolean is_allow_preload_postrollad = true;
    public static boolean is_allow_preload_video = true;
    public static boolean is_allow_self_2_system = false;
    public static boolean is_allow_seek_report = false;
    public static boolean is_allow_system_2_self = true;
    public static boolean is_dolby_on = true;
    public static boolean is_force_ha = false;
    public static boolean is_livestreaming_use_ha = true;
    public static boolean is_mid_ad_use_ha = true;
    public static boolean is_use_aac_ha = false;
    public static String live_bakurl = "";
    public static String live_fmt = "hls";
    public static int live_process_report_sample = 100;
    public static String live_url = "";
    public static int log_auto_upload_sample = 0;
    public static int max_buffering_time = 8000;
    public static int max_play_timeout = 5;
    public static int max_retry_times = 5;
    public static int max_retry_times_once = 2;
    public static int min_buffering_time = 0;
    public static int mta_report_strategy = 1;
    public static int post_seek_search_range = 12;
    public static boolean pre_check_time = false;
    public static int preload_buffer_size_livestreaming = 20;

    /**
     * Filled from the payload key use_c_version, which does not match this field's name.
     */
    public static boolean player_use_C_Version = false;
    public static int primary_url_retry_times = 1;
    public static int report_db_max_store_num = 1000;
    public static int start_delay_time = 400;
    public static String telcom_free_code = "cdncode=/18907E7BE0798990/";

    public static String vod_fmt = "auto";
    public static String vod_player = "auto";
    public static int vod_device_level = 0;

    public static boolean use_proxy = true;
    public static int mediacodec_inputbuffer_timeout = 20;
    public static int mediacodec_outputbuffer_timeout = 40;
    public static int least_buffer_size_for_seeking = 0;
    public static String hot_point_fmt = "mp4";
    public static String hot_point_def = "mp4";
    public static String live_player = "self";
    
    /**
     * Writes the current values to the log as one level-40 entry. The log does not include every
     * field: hot_point_fmt, hot_point_def, report_db_max_store_num, the is_ad_use_ha,
     * is_mid_ad_use_ha, is_dolby_on and is_use_aac_ha flags, both system/self switch flags,
     * least_buffer_size_for_seeking and start_delay_time are left out.
     */
    public static void printPlayerConfig()
    {
      // The whole snapshot is built into one string joined with newlines, so the values appear as
      // one log entry.
      LogUtil.printTag("MediaPlayerConfig.java", 0, 40, "MediaPlayerMgr", "PlayerConfig, " + "live_fmt: " + live_fmt + "\n vod_fmt: " + vod_fmt + "\n live_player: " + live_player + "\n vod_player: " + vod_player + "\n player_use_C_Version: " + player_use_C_Version + "\n vod_device_level: " + vod_device_level + "\n buffer_pool_avgSize: " + buffer_pool_avgSize + "\n buffer_pool_higSize: " + buffer_pool_higSize + "\n buffer_pool_liveStreaming: " + buffer_pool_liveStreaming + "\n buffer_pool_ad: " + buffer_pool_ad + "\n post_seek_search_range: " + post_seek_search_range + "\n max_retry_times: " + max_retry_times + "\n max_play_timeout: " + max_play_timeout + "\n is_allow_seek_report: " + is_allow_seek_report + "\n is_force_ha: " + is_force_ha + "\n ha_test_list: " + ha_test_list + "\n ha_omx_blacklist: " + ha_omx_blacklist + "\n ha_stagefright_blacklist: " + ha_stagefright_blacklist + "\n ha_mediacodec_blacklist: " + ha_mediacodec_blacklist + "\n ha_crash_retry_interval: " + ha_crash_retry_interval + "\n ha_crash_retry_count: " + ha_crash_retry_count + "\n is_livestreaming_use_ha:" + is_livestreaming_use_ha + "\n min_buffering_time: " + min_buffering_time + "\n max_buffering_time: " + max_buffering_time + "\n encrypt_ver: " + encrypt_ver + "\n mediacodec_inputbuffer_timeout: " + mediacodec_inputbuffer_timeout + "\n mediacodec_outputbuffer_timeout: " + mediacodec_outputbuffer_timeout + "\n ha_max_err: " + ha_max_err + "\n telcom_free_code" + telcom_free_code + "\n primary_url_retry_times: " + primary_url_retry_times + "\n bak_url_retry_times: " + bak_url_retry_times + "\n max_retry_times_once: " + max_retry_times_once + "\n ad_primary_url_retry_times: " + ad_primary_url_retry_times + "\n ad_bak_url_retry_times: " + ad_bak_url_retry_times + "\n ad_max_retry_times_once: " + ad_max_retry_times_once + "\n is_allow_new_report: " + is_allow_new_report + "\n is_allow_preload_video: " + is_allow_preload_video + "\n is_allow_preload_postrollad: " + is_allow_preload_postrollad + "\n preload_buffer_size_livestreaming" + preload_buffer_size_livestreaming + "\n mta_report_strategy" + mta_report_strategy + "\n live_process_report_sample" + live_process_report_sample + "\n log_auto_upload_sample" + log_auto_upload_sample + "\n download_type" + download_type + "\n get_live_url" + live_url + "\n get_live_bakurl" + live_bakurl + "\n use_proxy" + use_proxy+ "\n pre_check_time" + pre_check_time);
    }
              
  }

  /**
   * Static holder with no behaviour of its own. Both long fields start at 0 and sRandKey starts
   * null until some caller assigns them.
   */
  public static class PreFetchedParams
  {
    public static long sElapsedRealTime = 0L;
    /**
     * Has no initializer, so any reader must handle null until a caller has set it.
     */
    public static String sRandKey;
    public static long sServerTime = 0L;
  }
}
