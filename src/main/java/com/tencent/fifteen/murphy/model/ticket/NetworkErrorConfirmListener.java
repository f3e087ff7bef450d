/*
 * OK-button handler for the no-network notice in showLive360BuyDialog; it is empty, so a click
 * only closes the notice.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;

class NetworkErrorConfirmListener implements DialogInterface.OnClickListener
{
	final FreeTicketManager outer;

	NetworkErrorConfirmListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
