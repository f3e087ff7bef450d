/*
 * Click handler for the buy view in the showBuyTicketDialog dialog: it cancels that dialog, then
 * opens MemberActivity from the manager's stored context.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.tencent.fifteen.murphy.activity.MemberActivity;

class BuyTicketViewListener implements View.OnClickListener
{
	final FreeTicketManager outer;
	private final AlertDialog dialog;

	BuyTicketViewListener(FreeTicketManager manager, AlertDialog alertdialog)
	{
		outer = manager;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.cancel();
		Intent intent = new Intent(outer.context, MemberActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MemberActivity and finishes the
		// activities above it, rather than stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		outer.context.startActivity(intent);
	}
}
