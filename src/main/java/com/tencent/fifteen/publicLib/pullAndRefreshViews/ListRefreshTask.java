/*
 * Runnable that calls the list view's footClickListener.onFootClick when run, and does nothing
 * while no listener is set.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

class ListRefreshTask
  implements Runnable
{
  final PullRefreshListView listView;

  ListRefreshTask(PullRefreshListView view)
  {
    this.listView = view;
  }

  public void run() {
    if (this.listView.footClickListener != null)
      this.listView.footClickListener.onFootClick();
  }
}
