/*
 * Runnable that logs the scroll view's selectedIndex and passes it to setSelection. The index is
 * read when the task runs, not when it is built, so later changes to selectedIndex are picked up.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.util.Log;

class ScrollToSelectionTask implements Runnable {
		final DetailHorScrollView scrollView;

		ScrollToSelectionTask(DetailHorScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public void run() {
			Log.d("0000", scrollView.selectedIndex +"    cur pos ");
			scrollView.setSelection(scrollView.selectedIndex);
		}
	}
