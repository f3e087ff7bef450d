/*
 * Negative-button handler of the free ticket dialog; it is empty, so choosing later only closes
 * the dialog and leaves the ticket unused.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;

class UseTicketLaterListener implements DialogInterface.OnClickListener
{
	final FreeTicketManager outer;

	UseTicketLaterListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
