/*
 * Click handler for a headline row that reports the bo_fs_headline MTA event, then opens the
 * currently bound headline's jump URL through JumpManager.
 */
package com.tencent.fifteen.murphy.adapter.community.groupwrapper;

import android.view.View;

import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.stat.MtaReporter;

class HeadlineClickListener implements View.OnClickListener {
  final HeadlineWrapper wrapper;

  HeadlineClickListener(  HeadlineWrapper headlinewrapper) {
    wrapper = headlinewrapper;
  }

  @Override
  public void onClick(  View v) {
    MtaReporter.reportEvent("bo_fs_headline");
    JumpManager.getInstance().openPage(wrapper.activity,wrapper. headline.getJumpUrl());
  }
}
