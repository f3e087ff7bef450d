/*
 * Negative-button handler for showBuyDialog; it is empty, so a click only triggers the button's
 * default dismissal and BuyDialogDismissListener.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;

class CancelBuyListener implements DialogInterface.OnClickListener
{
	final FreeTicketManager outer;

	CancelBuyListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
