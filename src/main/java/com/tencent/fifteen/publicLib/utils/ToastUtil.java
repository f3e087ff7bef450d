/*
 * Shows messages through one shared Toast, whose show call is posted to the main thread. New text
 * replaces the shared toast's text and is shown at once. A repeat of the current text is dropped
 * until the previous display has run out. showIconToast builds its own toast instead.
 */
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
   * Bound to the main looper, so show always runs on the UI thread whichever thread called.
   */
  private static Handler handler = new Handler(Looper.getMainLooper());
  private static long lastShowTime;
  private static String lastMessage = null;
  private static Runnable showRunnable = new ToastShowRunnable();
  static Toast toast;

  public static void showToastInternal(Context context, String message, int duration)
  {
    // The first call fixes the toast's context and duration. Later calls only change its text, so
    // their duration affects only the repeat window.
    if (toast == null)
    {
      toast = Toast.makeText(context, message, duration);
      handler.post(showRunnable);
      lastShowTime = System.currentTimeMillis();
      lastMessage = message;
    }
    else if ((lastMessage != null) && (!lastMessage.equals(message)))
    {
      // The text differs from the last message, so it is shown at once with no waiting.
      toast.setText(message);
      handler.post(showRunnable);
      lastShowTime = System.currentTimeMillis();
      lastMessage = message;
    }
    else
    {
      // The same message is shown again only once the previous toast has run out
      long l = duration == Toast.LENGTH_LONG ? 3550 : 2050;
      // For example, a LENGTH_SHORT repeat 1500 ms after the last show is dropped, but one at 2100
      // ms is shown.
      if (System.currentTimeMillis() - lastShowTime > l)
      {
        toast.setText(message);
        handler.post(showRunnable);
        lastShowTime = System.currentTimeMillis();
        lastMessage = message;
      }
    }
  }

  /**
   * Builds a separate toast, so it bypasses the repeat rules above. The context is used only for
   * the ImageView.
   */
  public static void showIconToast(Context context, int textResId, int iconResId)
  {
    Toast iconToast = Toast.makeText(FifteenApplication.getAppContext(), textResId, Toast.LENGTH_SHORT);
    iconToast.setGravity(49, 0, 200);
    try
    {
      // If the default toast view is null or not a LinearLayout, the exception is caught and no
      // toast appears.
      LinearLayout layout = (LinearLayout)iconToast.getView();
      ImageView icon = new ImageView(context);
      icon.setImageResource(iconResId);
      // Index 0 places the icon before the text.
      layout.addView(icon, 0);
      iconToast.show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void showResToast(Context context, int resId)
  {
    // Unlike the quiet variants, this call has no try, so a missing resource throws to the caller.
    showToastInternal(context, context.getResources().getString(resId), Toast.LENGTH_LONG);
  }

  public static void showResToastQuietly(Context context, int resId)
  {
    try
    {
      // A missing resource or any other exception is printed instead of thrown.
      showToastInternal(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void showResToastWithDuration(Context context, int resId, int duration)
  {
    try
    {
      showToastInternal(context, context.getResources().getString(resId), duration);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void showToast(Context context, String message)
  {
    // Uses LENGTH_SHORT, so a repeat of the same text is dropped for 2050 ms after it was last
    // shown.
    showToastInternal(context, message, Toast.LENGTH_SHORT);
  }

}
