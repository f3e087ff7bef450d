/*
 * Fetches cover bitmaps for the footer's program cells and hands each valid one to the handler.
 * Items map onto a two-column grid of rows, and ProgramImageApplyTask applies each bitmap 500 ms
 * later.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;

class FooterImageLoadTask implements Runnable {
	final LivePagerFooterView owner;

	FooterImageLoadTask(LivePagerFooterView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.livePage == null || owner.livePage.getItems() == null)
			return;

		// With more than two items the last two are skipped, so 5 items give count 3; with two or
		// fewer, all are used.
		int count = owner.livePage.getItems().size() > 2 ? owner.livePage.getItems()
				.size() - 2 : owner.livePage.getItems().size();

		for (int p = 0; p < count; ++p) {
			// The current time is appended as a query value, so each fetch uses a different URL.
			String url = String
					.format("%s?s=%d", ((LiveVideoInfo) owner.livePage.getItems().get(p)).getCoverUrl(),
							System.currentTimeMillis());
			// Item p goes to row p/2, column p%2; for example, p = 3 is row 1, right cell.
			int i = p / 2;
			int j = p % 2;

			ViewGroup row = (ViewGroup) owner.getChildAt(i);
			LiveProgramView programView = (LiveProgramView) row.getChildAt(j);

			Bitmap bitmap = owner.imageFetcher.getBitmap(url);
			if (bitmap != null && !bitmap.isRecycled())
				owner.handler.postDelayed(
						new ProgramImageApplyTask(this, programView, bitmap), 500);
		}
	}
}
