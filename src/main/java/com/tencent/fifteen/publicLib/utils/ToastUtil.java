package com.tencent.fifteen.publicLib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.fifteen.system.FifteenApplication;

public class ToastUtil
{
  /**
   * Bound to the main looper, so show() always runs on the UI thread whatever thread calls in.
   */
  private static Handler handler = new Handler(Looper.getMainLooper());
  private static long lastShowTime;
  private static String lastMessage = null;
  private static Runnable showRunnable = new ToastShowRunnable();
  /**
   * A single Toast is reused for every message. Only the first call's Context is used to build it.
   */
  static Toast toast;

  public static void showToastInternal(Context paramContext, String paramString, int paramInt)
  {
    // A new text is shown at once. A repeat of the last text waits for the window below.
    if (toast == null)
    {
      toast = Toast.makeText(paramContext, paramString, paramInt);
      handler.post(showRunnable);
      lastShowTime = System.currentTimeMillis();
      lastMessage = paramString;
    }
    else if ((lastMessage != null) && (!lastMessage.equals(paramString)))
    {
      toast.setText(paramString);
      handler.post(showRunnable);
      lastShowTime = System.currentTimeMillis();
      lastMessage = paramString;
    }
    else
    {
      // The same message is shown again only once the previous toast has run out
      long l = paramInt == 1 ? 3550 : 2050;
      if (System.currentTimeMillis() - lastShowTime > l)
      {
        toast.setText(paramString);
        handler.post(showRunnable);
        lastShowTime = System.currentTimeMillis();
        lastMessage = paramString;
      }
    }
  }

  /**
   * Builds a separate toast, so it bypasses the repeat rules above. paramContext is used only for
   * the ImageView.
   */
  public static void showIconToast(Context paramContext, int paramInt1, int paramInt2)
  {
    Toast localToast = Toast.makeText(FifteenApplication.getAppContext(), paramInt1, 0);
    localToast.setGravity(49, 0, 200);
    try
    {
      // If the view is not a LinearLayout, the exception is caught and nothing is shown.
      LinearLayout localLinearLayout = (LinearLayout)localToast.getView();
      ImageView localImageView = new ImageView(paramContext);
      localImageView.setImageResource(paramInt2);
      // Index 0 puts the icon before the message text.
      localLinearLayout.addView(localImageView, 0);
      localToast.show();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static void showResToast(Context paramContext, int paramInt)
  {
    showToastInternal(paramContext, paramContext.getResources().getString(paramInt), 1);
  }

  /**
   * Short duration, and resource lookup failures are only printed.
   */
  public static void showResToastQuietly(Context paramContext, int paramInt)
  {
    try
    {
      showToastInternal(paramContext, paramContext.getResources().getString(paramInt), 0);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static void showResToastWithDuration(Context paramContext, int paramInt1, int paramInt2)
  {
    try
    {
      showToastInternal(paramContext, paramContext.getResources().getString(paramInt1), paramInt2);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static void showToast(Context paramContext, String paramString)
  {
    showToastInternal(paramContext, paramString, 0);
  }

}
