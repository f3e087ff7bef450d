/*
 * Shows ToastUtil's shared toast, if one has been created. ToastUtil posts this runnable to the
 * main looper.
 */
package com.tencent.fifteen.publicLib.utils;

class ToastShowRunnable
  implements Runnable
{
  @Override
  public void run()
  {
    if (ToastUtil.toast != null)
      ToastUtil.toast.show();
  }
}
