/*
 * Positive-button handler of the free ticket dialog: it shows loading, then consumes the ticket,
 * and TicketActivateHandler hides the loading dialog when the request ends.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;

class UseTicketNowListener implements DialogInterface.OnClickListener
{
	final FreeTicketManager outer;

	UseTicketNowListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		outer.showLoading();
		outer.useTicket();
	}
}
