/*
 * Click handler that opens the wrapper's current post jump URL through JumpManager, reading the
 * post when clicked rather than when constructed.
 */
package com.tencent.fifteen.murphy.adapter.community.groupwrapper;

import android.view.View;

import com.tencent.fifteen.jump.JumpManager;

class CircleJumpListener implements View.OnClickListener {
  final CircleThemeWrapper wrapper;

  CircleJumpListener(CircleThemeWrapper circlethemewrapper) {
    wrapper = circlethemewrapper;
  }

  @Override
  public void onClick(View v) {
    JumpManager.getInstance().openPageFromPush(wrapper.activity, wrapper.post.getJumpUrl(), 2);
  }
}
