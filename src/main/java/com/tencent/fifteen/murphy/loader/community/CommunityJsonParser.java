/*
 * Turns JSON from community and splash endpoints into entity objects: a guess-vote task with its
 * options, splash screen items, and share info. parseGuessVoteTask fills a caller-supplied
 * GuessVoteTaskInfo and passes its "list" array to parseGuessVoteOptions, which also works out
 * each option's vote share and flags the top option. Missing keys fall back to the org.json opt
 * defaults of empty string or 0.
 */
package com.tencent.fifteen.murphy.loader.community;

import com.tencent.fifteen.murphy.entity.community.GuessVoteListItemInfo;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.murphy.entity.community.ShareInfo;
import com.tencent.fifteen.murphy.entity.splash.SplashScreenItemPO;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityJsonParser
{
  /**
   * Fields are copied by key exactly as mapped here, e.g. the title comes from "curtime" and the
   * detail label from "title"; the task counts as completed when "hasvote" is any non-zero value.
   */
  public static void parseGuessVoteTask(JSONObject object, GuessVoteTaskInfo info)
  {
    info.setTitle(object.optString("curtime"));
    info.setSummary(object.optString("voteid"));
    info.setIconUrl(object.optString("subjectid"));
    GuessVoteTaskInfo.TaskDetail detail = info.new TaskDetail();
    detail.label = object.optString("title");
    detail.url = object.optString("icon");
    detail.count = object.optInt("type");
    info.setDetail(detail);
    info.setRewardText(object.optString("topicid"));
    info.setProgress(object.optInt("votetype"));
    info.setStartTime(object.optLong("startime"));
    info.setEndTime(object.optLong("endtime"));
    info.setStatus(object.optInt("num"));
    info.setCompleted(object.optInt("hasvote") != 0);
    // Must run after setCompleted, because the completed flag is passed down and set on every
    // option as its voted state; a missing "list" gives null steps.
    info.setSteps(parseGuessVoteOptions(object.optJSONArray("list"), info.isCompleted()));
  }

  /**
   * Returns null for a null array. An entry that is not a JSON object throws JSONException and is
   * skipped, so the list can be shorter than the array.
   */
  public static ArrayList parseGuessVoteOptions(JSONArray array, boolean voted)
  {
    if (array != null)
    {
      ArrayList list = new ArrayList();
      int total = 0;
      int maxIndex = 0;
      int maxCount = 0;
      for (int i = 0; i < array.length(); i++)
      {
        try
        {
          GuessVoteListItemInfo item = new GuessVoteListItemInfo();
          JSONObject itemObject = array.getJSONObject(i);
          item.setTitle(itemObject.optString("optionid"));
          item.setSubtitle(itemObject.optString("content"));
          item.setCount(itemObject.optInt("num"));
          // The strict comparison keeps the first of several equal maxima; when all counts are
          // zero, maxIndex stays 0.
          if (item.getCount() > maxCount)
          {
            maxCount = item.getCount();
            // Taken as the list size before the add, so the index still matches the list after
            // skipped entries.
            maxIndex = list.size();
          }
          item.setSelected(itemObject.optInt("hasvote") == 1);
          item.setVoted(voted);
          total += item.getCount();
          list.add(item);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      // each option's share of all votes
      for (int i = 0; i < list.size(); i++)
      {
        GuessVoteListItemInfo item = (GuessVoteListItemInfo)list.get(i);
        // Example: counts 3, 5, 2 give a total of 10, scores 0.3, 0.5 and 0.2, and index 1
        // flagged. A zero total gives every option 0 instead of dividing by zero.
        item.setScore(total == 0 ? 0f : (float) item.getCount() / total);
      }
      // flag the option with the most votes
      if (!ImageUtils.isEmpty(list))
        ((GuessVoteListItemInfo)list.get(maxIndex)).setExpired(true);
      return list;
    }
    return null;
  }

  /**
   * Builds one SplashScreenItemPO per JSON object and skips entries that are not objects; a null
   * array gives null, and missing times become 0.
   */
  public static ArrayList parseSplashScreenItems(JSONArray array)
  {
    if (array != null)
    {
      ArrayList list = new ArrayList();
      for (int i = 0; i < array.length(); i++)
      {
        try
        {
          JSONObject itemObject = array.getJSONObject(i);
          SplashScreenItemPO item = new SplashScreenItemPO();
          item.setId(itemObject.optString("id"));
          item.setLink(itemObject.optString("picurl"));
          item.setStartTime(Long.valueOf(itemObject.optLong("startTime")));
          item.setEndTime(Long.valueOf(itemObject.optLong("endTime")));
          list.add(item);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      return list;
    }
    return null;
  }

  /**
   * Never returns null: a null object gives a ShareInfo with no fields set.
   */
  public static ShareInfo parseShareInfo(JSONObject object)
  {
    ShareInfo info = new ShareInfo();
    if (object != null)
    {
      info.setHeader(object.optString("header"));
      info.setSubtitle(object.optString("subtitle"));
      info.setTitle(object.optString("title"));
      info.setUrl(object.optString("url"));
    }
    return info;
  }
}
