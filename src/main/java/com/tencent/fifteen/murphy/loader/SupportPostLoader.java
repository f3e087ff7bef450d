/*
 * Posts a support count for a star to the milk-add endpoint. configure stores the star id and
 * count and then forces a reload. buildParamKey places format, star id, count and the login hash
 * under fixed keys in the request parameters. parseResult turns the reply into a SupportResult or
 * throws on a non-zero code.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.SupportResult;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.loader.PostDataLoader;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportPostLoader extends PostDataLoader
{
	private String starId;
	private int num;

	@Override
	protected Object parseResponse(JSONObject response)
	{
		return parseResult(response);
	}

	public SupportPostLoader(Context context, LoaderListener listener)
	{
		super(context, listener);
		this.setMode(LoaderMode.MODE_REMOTE_ONLY);
	}
	
	/**
	 * Both fields are assigned before reload is called, so the forced request carries the new star
	 * id and count.
	 */
	public void configure(String starId, int number)
	{
		this.starId = starId;
		this.num = number;
		reload();
	}
	
	public void reload()
	{
		super.markForceLoad();
	}

	@Override
	protected String buildUrl()
	{
		return CgiUrls.getMilkAddUrl();
	}

	@Override
	protected String buildParamKey(JSONObject extraParams) throws JSONException
	{
		extraParams.put("format", "json");
		extraParams.put("starid", this.starId);
		extraParams.put("num", this.num);
		extraParams.put("g_tk", LoginManager.getInstance().getHashCode());
		// The parameters are added to extraParams in place, and null is returned as the key.
		return null;
	}

	/**
	 * A missing "code" reads as 0 and counts as success. On success "new" is copied into the new
	 * count, defaulting to 0.
	 */
	protected SupportResult parseResult(JSONObject json)
	{
		SupportResult result = new SupportResult();
		result.setCode(json.optInt("code"));
		if(result.getCode() != 0) {
			throw new IllegalLoaderResultException(result.getCode(), json.optString("msg"));
		}
		
		if(result.getCode() == 0)
		{
			result.setNewCount(json.optInt("new"));
		}
		return result;
	}

}
