/*
 * Lowers the shared purchaseDialogCount by one when the showBuyDialog dialog closes, never below
 * zero, so showBuyDialog can show again once it is back to 0.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;

class BuyDialogDismissListener implements DialogInterface.OnDismissListener
{
	final FreeTicketManager outer;

	BuyDialogDismissListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (FreeTicketManager.purchaseDialogCount > 0)
		{
			FreeTicketManager.purchaseDialogCount = -1 + FreeTicketManager.purchaseDialogCount;
		}
	}
}
