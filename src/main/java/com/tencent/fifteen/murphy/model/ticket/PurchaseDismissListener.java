/*
 * Lowers the shared buyDialogCount by one when the buy-ticket dialog closes, never below zero, so
 * showBuyTicketDialog can show it again.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;

class PurchaseDismissListener implements DialogInterface.OnDismissListener
{
	final FreeTicketManager outer;

	PurchaseDismissListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (FreeTicketManager.buyDialogCount > 0)
		{
			FreeTicketManager.buyDialogCount = -1 + FreeTicketManager.buyDialogCount;
		}
	}
}
