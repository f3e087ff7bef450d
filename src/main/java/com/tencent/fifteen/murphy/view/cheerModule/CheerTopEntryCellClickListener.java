/*
 * Opens MilkRefuelingDarenActivity when the top entry cell is tapped, passing the cell's page data
 * as a Parcelable under "cheer_page_data". It then logs the bo_milklist_talent event through
 * MtaReporter.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.fifteen.murphy.activity.MilkRefuelingDarenActivity;
import com.tencent.fifteen.stat.MtaReporter;

class CheerTopEntryCellClickListener implements View.OnClickListener {

    final CheerTopEntryCell cell;

    CheerTopEntryCellClickListener(CheerTopEntryCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(cell.getContext(), MilkRefuelingDarenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cheer_page_data", cell.cellData);
        intent.putExtras(bundle);
        cell.context.startActivity(intent);
        // The event is reported only after startActivity returns without throwing.
        MtaReporter.reportEvent("bo_milklist_talent");

    }
}
