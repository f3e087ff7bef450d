/*
 * Builds the review page for a week from the review endpoint: an optional banner array and a list
 * of days. Each day carries weather, a topic, a list of side videos and one main video. setWeek
 * stores the week and forces the next load, and buildUrl appends the week as a query parameter.
 * Unlike the sibling loaders, parsing catches every exception, so a failed parse yields null or a
 * partly filled page instead of an error.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.ReviewPage.BannerInfo;
import com.tencent.fifteen.murphy.entity.ReviewPage.DayReviewInfo;
import com.tencent.fifteen.murphy.entity.ReviewPage.ReviewPageInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewPageLoader extends BaseDataLoader
{
	/**
	 * Read only by buildUrl. When ImageUtils.isEmpty reports it empty, the URL carries no week
	 * parameter.
	 */
	private String week;
	public ReviewPageLoader(Context context,LoaderListener listener)
	{
		super(context, listener);
	}

	@Override
	public Object parseResponse(String response)
	{
		return parseReviewPage(response);
	}
	
	/**
	 * Every error is caught and printed, never thrown, including the IllegalLoaderResultException
	 * raised for a non-zero "code".
	 */
	public ReviewPageInfo parseReviewPage(String response)
	{
		ReviewPageInfo pageInfo = null;
		
		try 
		{
		
			JSONObject json = new JSONObject(response);
			if(json.has("code"))
			{
				int code = json.getInt("code");
				if(code != 0)
					throw new IllegalLoaderResultException(code, json.optString("msg"));
			}

			if(json != null && json.has("data"))
			{
				JSONObject data = json.getJSONObject("data");
				// This object is created before the sub-parsers run. An exception inside parseDays
				// therefore still returns it, with banners set but days missing.
				pageInfo = new ReviewPageInfo();
			    //Banner
			    if(data.has("banner"))
			    {
			    	pageInfo.setBanners(parseBanners(data.getJSONArray("banner")));
			    }
			    if(data.has("list"))
			    {
				    pageInfo.setDays(parseDays(data));
			    }
			}
		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return pageInfo;
	}
	
	/**
	 * Returns null for a null or empty array. Each banner's sort is its 1-based position, so the
	 * third entry gets 3. Optional keys are copied only when present.
	 */
	private List parseBanners(JSONArray bannerArray) throws JSONException
	{
		List list = null;
		
		if(bannerArray != null && bannerArray.length() > 0)
		{
			list = new ArrayList();
			for(int i = 0,len = bannerArray.length(); i < len; i++)
			{
				JSONObject obj = bannerArray.getJSONObject(i);
				if(obj != null)
				{
					BannerInfo banner = new BannerInfo();
					banner.setSort(i+1);
					if(obj.has("title"))
					{
						banner.setTitle(obj.optString("title"));
					}
					//跳转的url
					if(obj.has("url"))
					{
						banner.setJumpUrl(obj.optString("url"));
					}
					if(obj.has("pic"))
					{
						JSONObject pic = obj.getJSONObject("pic");
						// The width factor 1.0 is passed straight to
						// ParserUtil.parsePicUrlForWidth; side videos use 2.5 and the main video
						// uses 1.0.
						banner.setImageUrl(ParserUtil.parsePicUrlForWidth(pic, 1.0));
					}
					//标签
					if(obj.has("tag"))
					{
						banner.setDesc(obj.optString("tag"));
					}
					list.add(banner);
				}
			}
		}
		return list;
		
	}

	
	/**
	 * The local week shadows the field and is stamped as the date on every day. Returns an empty
	 * list when "list" is missing or empty; the caller only passes a non-null object.
	 */
	private List parseDays(JSONObject data) throws JSONException
	{
		List list = null;
			
		if(data != null)
		{
			list = new ArrayList();
			String week = null;
			if(data.has("week"))
			{
				week = data.optString("week");
			}
			
			if(data.has("list"))
			{			
				list = new ArrayList();
				JSONArray array = data.getJSONArray("list");
				if(array == null || array.length() <= 0)
		    		return list;
		    
				for(int i = 0,len = array.length(); i < len; i++)
				{    	
					DayReviewInfo dayInfo = new DayReviewInfo();
					dayInfo.setDate(week);
					JSONObject obj = array.getJSONObject(i);
					if(obj.has("id"))
	    	    	{
						dayInfo.setTitle(obj.optString("id"));
	    	    	}

					if(obj.has("date"))
					{
						dayInfo.setCoverUrl(obj.optString("date"));
					}

					if(obj.has("holiday"))
					{
						dayInfo.setPublished(obj.optBoolean("holiday"));
					}

					if(obj.has("weather"))
					{
						dayInfo.setWeather(ParserUtil.parseWeatherInfo(obj.getJSONObject("weather")));
					}

					// "day" must be read before the videos below, because each video takes
					// dayInfo.getSummary() as its date. Moving this later would give the videos an
					// unset summary.
					if(obj.has("day"))
					{
						dayInfo.setSummary(obj.optString("day"));
					}
	    	    	if(obj.has("topic"))
	    	    	{
	    	    		JSONObject topic = obj.getJSONObject("topic");
	    	    		if(topic != null)
	    	    		{
		    	    		if(topic.has("id"))
		    	    		{
		    	    			dayInfo.setDuration(topic.optString("id"));
		    	    		}
		    	    		if(topic.has("title"))
		    	    		{
		    	    			dayInfo.setHeadline(topic.optString("title"));
		    	    		}
		    	    		if(topic.has("url"))
		    	    		{
		    	    			dayInfo.setJumpUrl(topic.optString("url"));
		    	    		}
	    	    		}
	    	    	}
					if(obj.has("videolist"))
		    	    {
						// The tag list is set whenever "videolist" exists, even when its array is
						// empty.
						List vList = new ArrayList();
						JSONArray vl = obj.getJSONArray("videolist");
						if(vl != null && vl.length() > 0)
		    	    	{
		    	    		for(int j = 0,vlen = vl.length(); j < vlen; j++)
		    	    		{
			    	    		DayReviewInfo.ReviewVideoInfo video = new DayReviewInfo.ReviewVideoInfo();
			    	    		parseVideo(vl.getJSONObject(j),video,2.5,dayInfo.getSummary());
			    	    		vList.add(video);
		    	    		}
		    	    	}
						dayInfo.setTags(vList);
		    	    }
		    	    if(obj.has("main"))
		    	    {
		    	    	DayReviewInfo.ReviewVideoInfo video = new DayReviewInfo.ReviewVideoInfo();
		    	    	parseVideo(obj.getJSONObject("main"), video, 1.0, dayInfo.getSummary());
		    	    	dayInfo.setVideo(video);
		    	    }

					list.add(dayInfo);
				}
			}
		}
		return list;
	}

	/**
	 * Copies the optional fields of one video object into video, using w as the width factor for
	 * the picture URL and date as the video's date. Returns without changing anything when obj or
	 * video is null.
	 */
	private void parseVideo(JSONObject obj ,DayReviewInfo.ReviewVideoInfo video ,double w,String date) throws JSONException
	{
		if(obj == null || video == null || obj == null)
			return;
		
		//跳转地址
		if(obj.has("url"))
		{
			video.setJumpUrl(obj.optString("url"));
		}
		//标题
		if(obj.has("title"))
		{
			video.setTitle(obj.optString("title"));
		}
		//封面
		if(obj.has("pic"))
		{
			JSONObject pic = obj.getJSONObject("pic");
			video.setVid(ParserUtil.parsePicUrlForWidth(pic,w));
		}
		//cid
		if(obj.has("cid"))
		{
			video.setCover(obj.optString("cid"));
		}
		//vid
		if(obj.has("vid"))
		{
			video.setUrl(obj.optString("vid"));
		}
		if(obj.has("tag"))
		{
			video.setDesc(obj.optString("tag"));
		}
		// The date is set even when none of the other keys is present.
		video.setDate(date);
	}
	
	/**
	 * Stores the week before calling markForceLoad, so buildUrl sees the new value on the load
	 * that follows.
	 */
	public void setWeek(String week)
	{
		this.week = week;
		markForceLoad();
	}
	
	@Override
	protected String buildUrl()
	{
		String path = CgiUrls.getReviewUrl();
		if(!ImageUtils.isEmpty(week))
		{
			// For example, week "3" produces the review URL followed by "&week=3"; the parameter
			// is joined with "&" exactly as written.
			path += ("&week=" + week);
		}
		return path;
	}
}
