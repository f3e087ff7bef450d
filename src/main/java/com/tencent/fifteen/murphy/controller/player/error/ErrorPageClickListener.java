/*
 * Passes a view click on to the page's own click listener, but only while the page's errorState is
 * 1 and a listener is set.
 */
package com.tencent.fifteen.murphy.controller.player.error;

import android.view.View;

/**
 * Click listener of error page
 *  */
class ErrorPageClickListener implements View.OnClickListener {
    final ErrorPage page;

    ErrorPageClickListener(ErrorPage page){
		this.page = page;
	}

    @Override
	public void onClick(View v) {
		if (page.clickListener != null && page.errorState == 1){
            page.clickListener.onClick(v);
        }
	}
}
