/*
 * Handles the result of one add-milk request started by PopularityCheerListAdapter.onItemClick. It
 * clears the adapter's requesting flag so that the next click can send a request. For STAR_INFO
 * cells, errCode 0 or 1003 applies the cheer through handleCheer. In every case the cell's counter
 * is reset to 0.
 */
package com.tencent.fifteen.murphy.adapter.list;

import com.tencent.fifteen.murphy.model.cheer.StarMilkModel;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.cheerModule.CheerStarInfoCell;
import com.tencent.fifteen.murphy.view.cheerModule.EPopularityCheerCellType;

class CheerRequestCallback implements StarMilkModel.MilkResultCallback {
    final PopularityCheerListAdapter adapter;
    private final ViewTyped cellType;
    private final CheerStarInfoCell cell;

    CheerRequestCallback(PopularityCheerListAdapter adapter, ViewTyped cellType, CheerStarInfoCell cell) {
        this.adapter = adapter;
        this.cellType = cellType;
        this.cell = cell;
    }

    @Override
    public void onResult(int errCode, String errMsg) {
        adapter.requesting = false;
        // Other cell types, such as LONG_CLICK_ADD_DATA_TO_BACK, still clear the flag and the
        // counter, but no counts are changed here.
        if (cellType == EPopularityCheerCellType.STAR_INFO) {
            if (errCode == 0) {
                adapter.handleCheer(cell);
            } else if (errCode == 1003) {
                adapter.handleCheer(cell);
            }
        }
        cell.setmCounter(0);
    }
}
