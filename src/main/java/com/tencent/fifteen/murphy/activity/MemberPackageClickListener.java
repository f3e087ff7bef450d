/*
 * Starts a purchase when a package cell on the member screen is clicked. It checks the cell type,
 * the item class and the login state, prepares the activity's shared FifteenPay instance, and
 * reports a buy event. It then registers a MemberPayCallback for the item and starts the purchase
 * with the item's description and detail URL.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import com.tencent.fifteen.murphy.entity.member.MemberPackageItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.member.EMemberViewCellType;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.manager.FifteenPay;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.Properties;

class MemberPackageClickListener implements OnItemClickListener {
    final MemberActivity activity;

    MemberPackageClickListener(MemberActivity memberActivity) {
        this.activity = memberActivity;
    }

    @Override
    public void onItemClick(ViewTyped viewTyped, View view, Object obj) {
        // All four conditions must hold. checkLoginState is evaluated last, so it runs only for a
        // package item, and any failed condition makes the click a no-op.
        if (viewTyped.getViewType() == EMemberViewCellType.PACKAGE_INFO && obj != null && (obj instanceof MemberPackageItem) && LoginManager.getInstance().checkLoginState(this.activity.context)) {
            // Locking on the activity keeps two clicks from setting up fifteenPay at the same
            // time.
            synchronized (this.activity) {
                // First click creates FifteenPay and goes on to purchase; a later click
                // re-initialises the SDK when it is not initialised; when it is already
                // initialised the method returns without purchasing.
                if (this.activity.fifteenPay == null) {
                    this.activity.fifteenPay = new FifteenPay(this.activity);
                } else if (!this.activity.fifteenPay.isInitialized()) {
                    this.activity.fifteenPay.initSdk();
                } else {
                    return;
                }
                final MemberPackageItem memberPackageItem = (MemberPackageItem) obj;
                Properties properties = new Properties();
                properties.put("num", memberPackageItem.getTitle());
                // Integer division by 100 truncates, so a duration of 250 is reported as 2.
                properties.put("amount", Integer.valueOf(memberPackageItem.getDuration() / 100));
                MtaReporter.reportEventWithProps("bo_vip_buy", properties);
                this.activity.fifteenPay.setCallback(new MemberPayCallback(this, memberPackageItem));
                this.activity.fifteenPay.startPurchase(memberPackageItem.getDescription(), memberPackageItem.getDetailUrl());
            }
        }
    }
}
