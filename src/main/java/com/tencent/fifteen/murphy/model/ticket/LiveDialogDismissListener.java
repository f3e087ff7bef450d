/*
 * Lowers the shared memberDialogCount by one when the membership dialog closes, never below zero,
 * so showLive360BuyDialog can show it again at 0.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;

class LiveDialogDismissListener implements DialogInterface.OnDismissListener
{
	final FreeTicketManager outer;

	LiveDialogDismissListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (FreeTicketManager.memberDialogCount > 0)
		{
			FreeTicketManager.memberDialogCount = -1 + FreeTicketManager.memberDialogCount;
		}
	}
}
