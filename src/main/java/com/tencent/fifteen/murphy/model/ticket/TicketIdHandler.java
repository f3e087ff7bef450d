/*
 * Handles the response to requestActivateTicket. A code of 0 marks the stored ticket visible; when
 * data is present it creates a ticket if none exists, stores strTicketId as its title and re-runs
 * handleTicketState, so a ticket that is now visible and enabled brings up the free ticket dialog.
 */
package com.tencent.fifteen.murphy.model.ticket;

import org.apache.http.Header;
import org.json.JSONObject;

import com.tencent.fifteen.murphy.entity.MediaInfo;
import com.tencent.fifteen.publicLib.http.JsonHandler;

class TicketIdHandler extends JsonHandler
{
	final FreeTicketManager outer;

	TicketIdHandler(FreeTicketManager manager)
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
				int code = response.getInt("code");
				if (code == 0)
				{
					outer.ticketInfo.setVisible(true);
				}
			}

			if (response != null)
			{
				if (response.has("data"))
				{
					JSONObject data = response.getJSONObject("data");
					if (outer.ticketInfo == null)
					{
						outer.ticketInfo = new MediaInfo();
					}
					String ticketId = data.optString("strTicketId");
					outer.ticketInfo.setTitle(ticketId);
					outer.handleTicketState();
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions, JSON ones included, are printed and dropped, so no dialog or callback
			// follows.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
	{
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}
}
