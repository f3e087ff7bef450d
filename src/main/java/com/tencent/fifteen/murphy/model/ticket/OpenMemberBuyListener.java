/*
 * Buy-button handler for showBuyDialog: it opens MemberActivity from the manager's stored context,
 * and the button's default dismissal then runs BuyDialogDismissListener.
 */
package com.tencent.fifteen.murphy.model.ticket;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.fifteen.murphy.activity.MemberActivity;

class OpenMemberBuyListener implements DialogInterface.OnClickListener
{
	final FreeTicketManager outer;

	OpenMemberBuyListener(FreeTicketManager manager)
	{
		outer = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(outer.context, MemberActivity.class);
		// CLEAR_TOP reuses an existing MemberActivity in the task instead of adding another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		outer.context.startActivity(intent);
	}
}
