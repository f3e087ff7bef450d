/*
 * An Html.ImageGetter that ignores the image source name and picks the badge drawable from
 * badgeType alone. A value of 255 selects fancircle_jinghua, and any other value selects
 * fancircle_zhiding.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.tencent.fifteen.R;

class FanCircleImageGetter
  implements Html.ImageGetter
{
  private final int badgeType;
  private final Context context;

  FanCircleImageGetter(int badgeType, Context context)
  {
    this.badgeType = badgeType;
    this.context = context;
  }

  @Override
  public Drawable getDrawable(String source)
  {
    Drawable drawable;
    if (this.badgeType == 255)
      drawable = this.context.getResources().getDrawable(R.drawable.fancircle_jinghua);
    else
      drawable = this.context.getResources().getDrawable(R.drawable.fancircle_zhiding);
    // A drawable starts with empty bounds, so without setting them to its intrinsic size the image
    // would take up no space in the rendered HTML.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    return drawable;
  }
}
