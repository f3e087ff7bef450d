/*
 * Fetches the resource listing and parses it into a ResourceData. A non-zero "code" throws
 * IllegalLoaderResultException. The optional "winner" object supplies a star id and head picture,
 * and each "resource" entry is converted by ParserUtil.parseResourceListItem.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.dailyRank.ResourceData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceLoader extends BaseDataLoader
{

	public ResourceLoader(Context context, LoaderListener listener)
	{
		super(context, listener);
	}

	@Override
	public Object parseResponse(String response) throws JSONException
	{
		// Returned unchanged when "data" is absent, so callers get an empty object rather than
		// null.
		ResourceData result = new ResourceData();
		
		JSONObject json = new JSONObject(response);
		if(json.has("code"))
		{
			int code = json.getInt("code");
			if (code != 0)
				throw new IllegalLoaderResultException(code, json.optString("msg"));

		}
		
		if(json != null && json.has("data"))
		{
			JSONObject data = json.getJSONObject("data");
			
			if(data.has("winner"))
			{
				// getJSONObject throws JSONException if "winner" exists but is not an object.
				JSONObject winner = data.getJSONObject("winner");
				result.setWinStarid(winner.optString("starid"));
				result.setWinHeadpic(winner.optString("headpic"));
			}
			
			JSONArray array = data.optJSONArray("resource");
			// A missing or non-array "resource" leaves the list unset, while an empty array sets
			// an empty list.
			if (array != null)
			{
				ArrayList list = new ArrayList();
				for (int i = 0, len = array.length(); i < len; i++)
				{
					JSONObject obj = array.getJSONObject(i);
					list.add(ParserUtil.parseResourceListItem(obj));
				}
				result.setResourceList(list);
			}
		}
		
		return result;
	}

	@Override
	protected String buildUrl()
	{
		return CgiUrls.getResourceUrl();
	}
}
