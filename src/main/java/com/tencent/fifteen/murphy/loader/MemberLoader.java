/*
 * Parses the member profile response into a MemberPageData. A non-zero "code" is raised as
 * IllegalLoaderResultException. Otherwise the "data" object supplies the privilege and package
 * lists, each entry converted by ParserUtil, and a "user" object that becomes a PassportInfo plus
 * coupon fields. If the body lacks "data", an empty result object is returned instead of null.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.member.MemberPageData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.passport.PassportInfo;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberLoader extends BaseDataLoader
{

	public MemberLoader(Context context, LoaderListener listener)
	{
		super(context, listener);
	}

	@Override
	public Object parseResponse(String response) throws JSONException
	{
		MemberPageData result = new MemberPageData();
		JSONObject json = new JSONObject(response);
		
		if(json.has("code"))
		{   
			int code = json.getInt("code");
			if (code != 0)
				throw new IllegalLoaderResultException(code, json.optString("msg"));

		}
		
		if(json != null && json.has("data"))
		{
			// getJSONObject throws JSONException if "data" is present but is not an object.
			JSONObject data = json.getJSONObject("data");
			
	        JSONArray privilegeArray = data.optJSONArray("privilege");
			// Each list is set only when its key holds an array; a missing key leaves the field
			// unset rather than empty.
			if (privilegeArray != null)
			{
				ArrayList privileges = new ArrayList();
				for (int i = 0, len = privilegeArray.length(); i < len; i++)
				{
					JSONObject object = privilegeArray.getJSONObject(i);
					privileges.add(ParserUtil.parseMemberPrivilegeInfo(object));
				}
				result.setPrivileges(privileges);
			}
	
			JSONArray packageArray = data.optJSONArray("package");
			if (packageArray != null)
			{
				ArrayList packages = new ArrayList();
				for (int i = 0, len = packageArray.length(); i < len; i++)
				{
					JSONObject obj = packageArray.getJSONObject(i);
					packages.add(ParserUtil.parseMemberPackageItemInfo(obj));
				}
				result.setItems(packages);
			}
				// Once "data" exists, "user" is required: getJSONObject throws JSONException when
				// it is missing, which fails the whole parse.
				JSONObject user = data.getJSONObject("user");
				if(user != null)
				{
					PassportInfo pi = new PassportInfo();

					// Missing times and a missing passport type default to 0.
					pi.setBeginTime(user.optLong("startTime"));
					pi.setEndTime(user.optLong("endTime"));
					pi.setPassportType(user.optInt("passportType"));

					// bHasCoupon defaults to false when absent.
					result.setVip(user.optBoolean("bHasCoupon"));
					// The coupon's "expire" and "title" values are copied into the avatar URL and
					// nickname fields as they stand.
					if(user.has("coupon")){
						JSONObject coupon = user.getJSONObject("coupon");
						if(coupon != null){
							result.setAvatarUrl(coupon.optString("expire"));
							result.setNickname(coupon.optString("title"));
						}
					}

					result.setPassportInfo(pi);
				}
			}
		
		return result;
	}

	@Override
	protected String buildUrl()
	{
		return CgiUrls.getMemberProfileUrl();
	}
}
