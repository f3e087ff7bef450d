/*
 * Receives the purchase result for one package item: on success it puts the member screen into
 * loading, refreshes its adapter and reports a success event with the item's title and amount;
 * failure gets no handling.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.murphy.entity.member.MemberPackageItem;
import com.tencent.fifteen.publicLib.manager.PayCallback;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.Properties;

class MemberPayCallback implements PayCallback {
    private final MemberPackageItem item;
    final MemberPackageClickListener parent;

    MemberPayCallback(MemberPackageClickListener memberPackageClickListener, MemberPackageItem memberPackageItem) {
        this.parent = memberPackageClickListener;
        this.item = memberPackageItem;
    }

    @Override
    public void onPaySuccess() {
        this.parent.activity.tipsView.setLoading(true);
        this.parent.activity.adapter.refresh();
        Properties properties = new Properties();
        properties.put("num", this.item.getTitle());
        // Uses the same integer division by 100 as the buy event, so both events report matching
        // amounts, e.g. 1999 becomes 19.
        properties.put("amount", this.item.getDuration() / 100);
        MtaReporter.reportEventWithProps("bo_vip_buy_success", properties);
    }

    @Override
    public void onPayFailed() {
    }
}
