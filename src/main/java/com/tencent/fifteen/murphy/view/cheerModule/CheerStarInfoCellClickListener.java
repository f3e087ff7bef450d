/*
 * Opens the star's page when its cell is tapped, passing the star's jump URL to JumpManager with
 * the star's name under the h5_title key and the cell's context.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.view.View;

import com.tencent.fifteen.jump.JumpManager;

import java.util.HashMap;

/**
 *
 * 星战 单个居民  CheerStarInfoCell 点击监听器
 *
 */
class CheerStarInfoCellClickListener implements View.OnClickListener {

    final CheerStarInfoCell cell;

    CheerStarInfoCellClickListener(CheerStarInfoCell cell) {
        this.cell = cell;
    }


    @Override
    public void onClick(View headInfo) {

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("h5_title", this.cell.starInfo.getName());

        JumpManager.getInstance().openPageWithParams(cell.context,cell.starInfo.getJumpUrl(), params);

    }
}
