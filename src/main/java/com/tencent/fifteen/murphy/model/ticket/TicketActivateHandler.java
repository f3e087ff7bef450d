/*
 * Handles the consume-ticket POST sent by useTicket. A code of 0 reports onPurchaseState(true),
 * sets the passport type to 3 with an end time taken from the ticket and disables the ticket, so a
 * later handleTicketState finds it inactive; any other result only hides the loading dialog.
 */
package com.tencent.fifteen.murphy.model.ticket;

import org.apache.http.Header;
import org.json.JSONObject;

import com.tencent.fifteen.publicLib.http.JsonHandler;
import com.tencent.fifteen.publicLib.passport.PassportManager;

class TicketActivateHandler extends JsonHandler
{
	final FreeTicketManager outer;

	TicketActivateHandler(FreeTicketManager manager)
	{
		super();
		outer = manager;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		super.onSuccess(statusCode, headers, response);
		// optInt defaults to -1, so a response without a code counts as failure.
		if (response == null || response.optInt("code", -1) != 0)
		{
			outer.dismissLoading();
			return;
		}
		outer.callback.onPurchaseState(true);
		outer.dismissLoading();

		PassportManager.getInstance().getPassportInfo().setPassportType(3);
		// The end time was stored in the cover URL field by TicketInfoHandler; a non-numeric value
		// makes parseLong throw here.
		long endTime = Long.parseLong(outer.ticketInfo.getCoverUrl());
		PassportManager.getInstance().getPassportInfo().setEndTime(endTime);

		outer.ticketInfo.setEnabled(false);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
	{
		super.onFailure(statusCode, headers, throwable, errorResponse);
		outer.dismissLoading();
	}
}
