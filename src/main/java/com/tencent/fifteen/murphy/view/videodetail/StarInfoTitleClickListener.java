/*
 * Click listener for the star list title. It reports a STAR_LIST_TITLE_MILK click to the view's
 * clickAction, passing whatever info the MilkBottleManager singleton holds at click time. Nothing
 * happens while clickAction is null.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.view.View;

import com.tencent.fifteen.murphy.helper.MilkBottleManager;

class StarInfoTitleClickListener implements View.OnClickListener {
        final StarInfoListView view;

        StarInfoTitleClickListener(StarInfoListView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            if (view.clickAction != null) {
                view.clickAction.onItemClick(EDetailViewType.STAR_LIST_TITLE_MILK, v, MilkBottleManager.getInstance().getInfo());
            }
        }
    }
