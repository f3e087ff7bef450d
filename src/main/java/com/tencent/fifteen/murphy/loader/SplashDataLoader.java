/*
 * Parses the splash-screen configuration into a SplashScreenData. The result holds the response
 * code and, when that code is 0, one item per key of "data". Unlike the other loaders, a non-zero
 * code is stored rather than thrown, and the item list is then left unset. The protected
 * constructor passes null for both context and listener.
 */
package com.tencent.fifteen.murphy.loader;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.splash.SplashScreenData;
import com.tencent.fifteen.murphy.entity.splash.SplashScreenItemPO;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashDataLoader extends BaseDataLoader
{

	@Override
	public Object parseResponse(String response) throws JSONException
	{
		return parseSplashData(response);
	}

	public SplashScreenData parseSplashData(String response) throws JSONException
	{
		JSONObject json = new JSONObject(response);
		SplashScreenData result = new SplashScreenData();
		// The response "code" is kept in the duration field and tested there; a missing code reads
		// as 0.
		result.setDuration(json.optInt("code"));
		if(result.getDuration() == 0)
		{
			JSONObject data = json.optJSONObject("data");
			// Each value under "data" must be an object with a "url", or getJSONObject and
			// getString throw JSONException and no list is set. The key names themselves are not
			// stored.
			Iterator it = data.keys();
			ArrayList<SplashScreenItemPO> list = new ArrayList<SplashScreenItemPO>();
			while(it.hasNext())
			{
				String lab = (String) it.next();
				JSONObject object = data.getJSONObject(lab);
				if(object != null)
				{
					SplashScreenItemPO item = new SplashScreenItemPO();
					item.setId(object.optString("id"));
					item.setLink(object.getString("url"));
					item.setStartTime(object.optLong("startTime"));
					item.setEndTime(object.optLong("endTime"));
					list.add(item);
				}
			}
			result.setScreens(list);
		}
		return result;
	}
	
	@Override
	protected String buildUrl()
	{
		return CgiUrls.getSplashUrl();
	}
	
	protected SplashDataLoader()
	{
		super(null, null);
	}
}
