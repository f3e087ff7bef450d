/*
 * Handles the GET from queryTicket. It always replaces the manager's ticket with a new MediaInfo,
 * fills it from the data object when one is present, then reports to the loginCallback stored by
 * queryTicket, which decides the next step.
 */
package com.tencent.fifteen.murphy.model.ticket;

import org.apache.http.Header;
import org.json.JSONObject;

import com.tencent.fifteen.murphy.entity.MediaInfo;
import com.tencent.fifteen.publicLib.http.JsonHandler;

class TicketInfoHandler extends JsonHandler
{
	final FreeTicketManager outer;

	TicketInfoHandler(FreeTicketManager manager)
	{
		super();
		outer = manager;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		super.onSuccess(statusCode, headers, response);
		// The ticket is replaced before parsing, so a response without data leaves a ticket with
		// none of the fields below set.
		outer.ticketInfo = new MediaInfo();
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
					// Fields reuse other names: hasTicket goes to visible, needTicket to enabled,
					// the activity id to link, system time to subtitle, out time to the cover URL
					// (later parsed as the passport end time) and duration to summary.
					JSONObject data = response.getJSONObject("data");
					String title = data.optString("strTicketId");
					outer.ticketInfo.setTitle(title);
					boolean hasTicket = data.optBoolean("bHasTicket");
					outer.ticketInfo.setVisible(hasTicket);
					boolean needTicket = data.optBoolean("bNeedTicket");
					outer.ticketInfo.setEnabled(needTicket);
					String link = data.optString("strActId");
					outer.ticketInfo.setLink(link);
					String subtitle = data.optString("strSystemTime");
					outer.ticketInfo.setSubtitle(subtitle);
					String cover = data.optString("strOutTime");
					outer.ticketInfo.setCoverUrl(cover);
					String summary = data.optString("strDuration");
					outer.ticketInfo.setSummary(summary);
				}
			}
			// Reached even without data, so onSuccess also runs for an empty ticket.
			if (outer.loginCallback != null)
			{
				outer.loginCallback.onSuccess();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An exception while parsing turns into onFailure instead of onSuccess, so the caller
			// still hides its loading dialog.
			if (outer.loginCallback != null)
			{
				outer.loginCallback.onFailure();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
	{
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if (outer.loginCallback != null)
		{
			outer.loginCallback.onFailure();
		}
	}
}
