/*
 * Lowers the shared freeTicketDialogCount by one when the free ticket dialog closes, never below
 * zero, so showFreeTicketDialog can show it again at 0.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;

class FreeTicketDismissListener implements DialogInterface.OnDismissListener
{
	final FreeTicketManager outer;

	FreeTicketDismissListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (FreeTicketManager.freeTicketDialogCount > 0)
		{
			FreeTicketManager.freeTicketDialogCount = -1 + FreeTicketManager.freeTicketDialogCount;
		}
	}
}
