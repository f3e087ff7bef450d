/*
 * Turns each loaded theme detail page into list items for the post detail screen. A refreshed page
 * is written to the topic's cache file and supplies the controller's main post and share info. It
 * also puts the main post first as a theme item. Reply posts follow as comment items in list
 * order, and a null page yields an empty list.
 */
package com.tencent.fifteen.murphy.controller;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.ThemeDetailListPO;
import com.tencent.fifteen.murphy.model.CacheFiles;
import com.tencent.fifteen.murphy.view.Community.EPostDetailViewType;
import com.tencent.fifteen.murphy.view.Community.PostViewFactory;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

class ThemeDetailListConverter
  implements LiveItemConverter
{
  final PostDetailController controller;
  
  ThemeDetailListConverter(PostDetailController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public ArrayList convert(Object data, boolean refresh)
  {
    return convert((ThemeDetailListPO)data, refresh);
  }
  
  public ArrayList convert(ThemeDetailListPO detail, boolean refresh)
  {
    ArrayList list = new ArrayList();
    if (detail != null)
    {
      if (refresh) {
        controller.detailModel.writeCachedDetail(detail, CacheFiles.getCachePath(controller.detailModel, controller.topicId));
      }
      // Stored on every page, not only refreshed ones.
      controller.detailModel.setThemeDetail(detail);
      // Later pages add only comment items, so the theme item appears once, at the top.
      if ((refresh) && (detail.getPostInfo() != null))
      {
        controller.mainPost = detail.getPostInfo();
        controller.shareInfo = detail.getShareInfo();
        list.add(new PostViewFactory.PostDetailItem(EPostDetailViewType.THEME_TYPE, controller.mainPost));
      }
      if (!ImageUtils.isEmpty(detail.getPostList()))
      {
        ArrayList<PostInfo> items = detail.getPostList();
        int i = 0;
        while (i < items.size())
        {
          PostInfo info = (PostInfo)items.get(i);
          list.add(new PostViewFactory.PostDetailItem(EPostDetailViewType.COMM_TYPE, info));
          i += 1;
        }
      }
    }
    return list;
  }
}
