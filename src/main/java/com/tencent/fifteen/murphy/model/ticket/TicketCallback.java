/*
 * Callbacks the manager reports to: purchase state, missing page info, and ticket-query outcome.
 */
package com.tencent.fifteen.murphy.model.ticket;

public interface TicketCallback
{
	public interface TicketLoadCallback
	{
		void onSuccess();

		void onFailure();
	}

	void onPurchaseState(boolean purchased);

	void onNoPageInfo();
}
