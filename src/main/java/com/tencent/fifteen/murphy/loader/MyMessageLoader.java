/*
 * Loads one page of messages for a star. configure must run before a request so that buildUrl can
 * fill the star id, a page size of 20 and the message type into the URL template. parseResponse
 * then reads the paging cursor and the message array from "data", converting each message through
 * ParserUtil.
 */
package com.tencent.fifteen.murphy.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.murphy.entity.message.MyMessagePageData;
import com.tencent.fifteen.murphy.model.MyMessageModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageLoader extends BaseDataLoader{

	/**
	 * Set by configure. buildUrl calls ordinal() on it, so it must not be null when a request is
	 * built.
	 */
	private MyMessageModel.EMessageType messageType;

	private String starId;

	public boolean hasMore;
	
	public MyMessageLoader(Context context, LoaderListener listener) {
		super(context, listener);
	}

	public MyMessageModel.EMessageType getMessageType(){
		return  messageType;
	}

	public void configure(MyMessageModel.EMessageType acceptType , String id){
		this.messageType = acceptType;
		this.starId = id;
	}

	@Override
	public Object parseResponse(String response) throws JSONException {
		MyMessagePageData result = new MyMessagePageData();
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

			// The values of "limit", "cursor.next" and "cursor.hasnext" are stored in the content,
			// title and read fields as they stand.
			result.setContent(data.optString("limit"));

			// "cursor" is required: a "data" object without it throws JSONException.
			JSONObject cursor = data.getJSONObject("cursor");
			result.setTitle(cursor.optString("next"));
			result.setRead(cursor.optBoolean("hasnext"));

			JSONArray messageArray = data.optJSONArray("messages");
			// Messages are set only when the key holds an array; an empty array sets an empty
			// list.
			if(messageArray != null){
				ArrayList messageList = new ArrayList();
				for(int i = 0,len = messageArray.length(); i < len; i++){
					JSONObject obj = messageArray.getJSONObject(i);
					messageList.add(ParserUtil.parseMyMessageInfo(obj));
				}
				result.setMessages(messageList);
			}
		}

		return result;
	}

	@Override
	protected String buildUrl() {
		// The arguments fill the template in order: the star id, the page size 20, and the enum's
		// ordinal, so the first constant sends 0.
		return String.format(CgiUrls.getMessagesUrl(), this.starId, 20 , messageType.ordinal());
	}
}
