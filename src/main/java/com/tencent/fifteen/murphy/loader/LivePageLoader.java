/*
 * Turns the index endpoint's JSON into one LivePageInfo for the live page. parseResponse hands the
 * body to parseLivePage. That method throws on a non-zero "code", fills the page's scalar fields
 * from "data", and passes the same data object to private builders for the video list, header
 * item, event settings and status block. Each builder reads its own keys and returns a new entity,
 * so they share no state and their call order does not matter. buildUrl supplies the fixed request
 * address from CgiUrls.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.LivePage.LiveEventConf;
import com.tencent.fifteen.murphy.entity.LivePage.LiveItemInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageList;
import com.tencent.fifteen.murphy.entity.LivePage.LiveStatusInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePageLoader extends BaseDataLoader
{
	private Context mContext;
	
	public LivePageLoader(Context context,LoaderListener listener)
	{
		super(context, listener);
		mContext = context;
	}

	@Override
	public Object parseResponse(String response) throws JSONException
	{
		return parseLivePage(response);
	}
	
	/**
	 * Returns null when the body has no "data" key. A malformed body makes the JSONObject
	 * constructor throw JSONException. A non-zero "code" throws IllegalLoaderResultException
	 * carrying "msg". A body without "code" is treated as a success.
	 */
	public LivePageInfo parseLivePage(String response) throws JSONException
	{
		LivePageInfo pageInfo = null;
		
		JSONObject json = new JSONObject(response);
		if(json.has("code"))
		{
			int code = json.getInt("code");
			if(code != 0)
				throw new IllegalLoaderResultException(code, json.optString("msg"));
		}
		
		if(json != null && json.has("data"))
		{
			JSONObject data = json.optJSONObject("data");

			pageInfo = new LivePageInfo();

			pageInfo.setTitle(data.optString("background"));
			// Absent keys leave -1 for status and time and an empty string for the cover.
			pageInfo.setStatus(data.optInt("passport",-1));
	        pageInfo.setTime(data.optLong("freetime",-1));
	        pageInfo.setCover(data.optString("memberurl" , ""));
	        
	        int danmu = data.optInt("danmu", 0);
	        // Only the exact value 1 turns the flag on; 0, 2 or a missing key all give false.
	        pageInfo.setFlag(danmu == 1 ? true : false);
	  
	        // The "refresh" value, or -1 when it is missing, becomes the list's total; see
	        // buildVideoList.
	        pageInfo.setPageList(buildVideoList(data,data.optInt("refresh", -1)));
			pageInfo.setItem(buildHeaderInfo(data));
			pageInfo.setEventConf(buildEventConf(data));
			pageInfo.setShare(ParserUtil.parseShare(data.optJSONObject("shareinfo")));
			// The bottle info is set only when "control" exists; otherwise the setter is not
			// called at all.
			if(data != null && data.has("control"))
				pageInfo.setBottle(ParserUtil.parsePlayerMilkBottleInfo(data.optJSONObject("control")));
			// When "taste" is missing, optJSONObject gives null and buildTasteInfo returns null,
			// so the live status is set to null.
			pageInfo.setLiveStatus(buildTasteInfo(data.optJSONObject("taste")));
			
		}		
		
		return pageInfo;
	}

	/**
	 * Always returns a list wrapper, even without "list"; in that case its items are null rather
	 * than an empty list. Page is fixed at 0 and total is r, so a refresh of 5 gives total 5 and a
	 * missing refresh gives -1.
	 */
	private LivePageList buildVideoList(JSONObject data,int r) throws JSONException
	{
		LivePageList livePageList = new LivePageList();
		
		ArrayList<LiveVideoInfo> liveVideoList = null;
		if(data != null && data.has("list"))
		{
			// getJSONArray throws JSONException if "list" is not an array, and getJSONObject below
			// throws if an entry is not an object; either aborts the whole page parse.
			JSONArray vs = data.getJSONArray("list");
			
			liveVideoList = new ArrayList<LiveVideoInfo>();
			for (int j = 0, length = vs.length(); j < length; j++)
			{
				JSONObject item = vs.getJSONObject(j);
				
				LiveVideoInfo info = new LiveVideoInfo();
				info.setDuration(item.optLong("utpgid",-1));
				info.setTitle(item.optString("liveid",""));
				// The cover URL is set only when "pic" holds an object.
				if(item != null && item.optJSONObject("pic") != null)
					info.setCoverUrl(ParserUtil.parseSmallPicUrl(item.optJSONObject("pic")));
			    info.setViewCount(item.optInt("type",-1));
				info.setDescription(item.optString("danmu_key",""));
			    // As with the page flag, only the value 1 counts as true for both live and free.
			    info.setLive(item.optInt("danmu_display") == 1 ? true : false);
			    info.setFree(item.optInt("danmu_opened") == 1 ? true : false);
				
			    liveVideoList.add(info);
			}
			
		}
		
		livePageList.setItems(liveVideoList);
		livePageList.setPage(0); 
		livePageList.setTotal(r);
		return livePageList;

	}

	/**
	 * Returns null only for null data. Otherwise the config's type is "eventconf.refresh", or -1
	 * if that is missing. The events list is set only when "event" exists, so an empty array gives
	 * an empty list while a missing key leaves the list unset.
	 */
	private LiveEventConf buildEventConf(JSONObject data) throws JSONException
	{
		LiveEventConf eventConf = null;
		
		if(data != null)
		{
			eventConf = new LiveEventConf();
			
			if(data.has("eventconf"))
			{
				JSONObject eventcof = data.optJSONObject("eventconf");
				int refresh = eventcof.optInt("refresh",-1);
				
				eventConf.setType(refresh);
			}
		
			if(data.has("event"))
			{
				JSONArray event = data.getJSONArray("event");
				ArrayList<LiveEventConf.LivePagerEvent> times = new ArrayList<LiveEventConf.LivePagerEvent>();
				for(int i = 0,len = event.length(); i < len; i++)
				{
					// LivePagerEvent is an inner class, so each event is created through the
					// eventConf instance that will hold it.
					LiveEventConf.LivePagerEvent value = eventConf.new LivePagerEvent();
					JSONObject jsonObject = event.getJSONObject(i);
					value.setTimestamp(jsonObject.optLong("eventid",-1));
				    value.setKind(jsonObject.optInt("type",-1));
				    value.setJumpUrl(jsonObject.optString("url",""));      // 跳转的url
				    value.setTitle(jsonObject.optString("title",""));
				    value.setSubtitle(jsonObject.optString("content",""));
				    value.setLevel(jsonObject.optInt("num",-1));
				    // No default is given here, so a missing "pic" yields optString's empty
				    // string.
				    value.setLink(jsonObject.optString("pic"));
				 
				 	times.add(value);
				}
				eventConf.setEvents(times);
			}
		
		}
		return eventConf;
	}

	/**
	 * Copies six top-level values of data into one LiveItemInfo. Numbers default to 0 and strings
	 * to the empty string, and null data gives null.
	 */
	private LiveItemInfo buildHeaderInfo(JSONObject data)
	{
		LiveItemInfo item = null;
		
		if(data != null)
		{
			item = new LiveItemInfo();
			
			int date = data.optInt("day",0);
			item.setIndex(date); 
			
			int wday = data.optInt("wtype",0);
			item.setCount(wday);
			
			String money = data.optString("money");
			item.setTag(money);
	
			long times = data.optLong("visitornum",0);
			item.setTimestamp(times); 
			
			String dates = data.optString("temperature","");
			item.setName(dates); 
			
			String background = data.optString("background");
			item.setDesc(background);
		}
		return item;
	}

	/**
	 * Receives the "taste" object, not the whole data, and returns null when it is absent. Online
	 * and replayable are true only when hasact or hasticket equals 1.
	 */
	private LiveStatusInfo buildTasteInfo(JSONObject data)
	{
		LiveStatusInfo statusInfo = null;
		
		if(data != null)
		{
			statusInfo = new LiveStatusInfo();
			
			int status = data.optInt("hasact");
			statusInfo.setOnline(status == 1 ? true : false);
			
			int quan = data.optInt("hasticket");
			statusInfo.setReplayable(quan == 1 ? true : false);
			
			if(data.has("act"))
			{
				JSONObject act = data.optJSONObject("act");
				
				// The time info is attached only when "act" exists; start and end stay as the raw
				// strings from the JSON and are not parsed into numbers.
				LiveStatusInfo.LiveTimeInfo timeInfo = new LiveStatusInfo.LiveTimeInfo();
				timeInfo.setLabel(act.optString("actid"));
				
				timeInfo.setStartTimestamp(act.optString("starttime"));
				timeInfo.setEndTimestamp(act.optString("endtime"));
				
				timeInfo.setDetail(act.optString("duration"));
				timeInfo.setLive(act.optBoolean("getticket"));
				
				statusInfo.setTimeInfo(timeInfo);
			}		
		}
		return statusInfo;
	}

	@Override
	protected String buildUrl()
	{
		return CgiUrls.getIndexUrl();
	}
}
