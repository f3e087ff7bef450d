/*
 * Response handler for the share-sign POST from sendShareSign; each result first goes to
 * JsonHandler, and any exception raised while reading the response is printed rather than
 * escaping.
 */
package com.tencent.fifteen.murphy.model.ticket;

import org.apache.http.Header;
import org.json.JSONObject;

import com.tencent.fifteen.publicLib.http.JsonHandler;

class ShareSignHandler extends JsonHandler
{
	final FreeTicketManager outer;

	ShareSignHandler(FreeTicketManager manager)
	{
		super();
		outer = manager;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		super.onSuccess(statusCode, headers, response);
		try
		{
			if (response.has("code"))
			{
				response.getInt("code");
			}

			if (response != null)
			{
				if (response.has("data"))
				{
					response.getJSONObject("data");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
	{
		// Failure only defers to JsonHandler; the manager's state and dialogs stay as they were.
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}
}
