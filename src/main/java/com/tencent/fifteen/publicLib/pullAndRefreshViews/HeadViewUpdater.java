/*
 * Runnable that, each time it runs, calls updateHeader on the PullHeadView given at construction.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

class HeadViewUpdater
  implements Runnable
{
  final PullHeadView headView;

  HeadViewUpdater(PullHeadView view)
  {
    this.headView = view;
  }

  public void run() {
    this.headView.updateHeader();
  }
}
