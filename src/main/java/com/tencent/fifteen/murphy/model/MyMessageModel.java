/*
 * Pages through the user's messages with PreFetchPageModel, shows the last refreshed page from a
 * parcel file first, and tracks whether an unread-filtered load returned messages. The base class
 * calls the overridden parse and handle hooks, and each one casts to MyMessagePageData and
 * delegates to a typed helper. Each refreshed page is marshalled to the cache path from CacheFiles
 * and read back by restoreCachedPage when no items are held.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;
import android.os.Parcel;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.message.MyMessagePageData;
import com.tencent.fifteen.murphy.loader.MyMessageLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MyMessageModel extends PreFetchPageModel
{
  private MyMessagePageData pageData;
  private boolean hasUnread;

  @Override
  protected int parseErrorCode(Object data)
  {
    return getErrorCode((MyMessagePageData) data);
  }

  @Override
  protected ArrayList parseDataList(Object data, boolean isRefresh)
  {
    return parsePageList((MyMessagePageData)data, isRefresh);
  }

  @Override
  protected void handleLoadedData(Object data, boolean isRefresh, int errorCode)
  {
    onPageLoaded((MyMessagePageData)data, isRefresh, errorCode);
  }

  @Override
  protected String parseTitle(Object data)
  {
    return getPageKey((MyMessagePageData)data);
  }

  @Override
  protected boolean parseHasMore(Object data)
  {
    return hasMore((MyMessagePageData)data);
  }

  public MyMessageModel(Context context, LiveItemConverter converter)
  {
    super(context, converter);
  }

  /**
   * With items already held, listeners are notified from them; otherwise a readable cached page
   * replaces the lists, title and hasMore before notifying. A network refresh follows in both
   * cases.
   */
  public void restoreCachedPage()
  {
    if (this.dataList.size() > 0)
    {
      notifyListeners(this, 0, true, this.hasMore, true);
    }
    else
    {
      MyMessagePageData cachedData = loadFromCache(CacheFiles.getCachePath(this));
      if (cachedData != null)
      {
        this.pageData = cachedData;
        ArrayList list = fetchFromAdapter(cachedData, true);
        this.dataList.clear();
        this.pendingList.clear();
        this.dataList.addAll(list);
        this.title = getPageKey(cachedData);
        this.hasMore = hasMore(cachedData);
        notifyListeners(this, 0, true, this.hasMore, false);
      }
    }
    refreshFromNetwork();
  }

  /**
   * Creates the loader once, with the model itself as listener, cache off and a null cookie.
   */
  @Override
  public void initLoader()
  {
    if (this.loader == null)
    {
      this.loader = new MyMessageLoader(this.context, this);
      this.loader.setUseCache(false);
      this.loader.setCookie(null);
    }
  }

  /**
   * Only sets the loader's filter and starts no load; initLoader must have run first, since the
   * loader is cast and used directly.
   */
  public void filterMessages(EMessageType type, String pageKey)
  {
    ((MyMessageLoader)this.loader).configure(type, pageKey);
  }

  @Override
  protected void requestData()
  {
    MyMessageLoader messageLoader = (MyMessageLoader)this.loader;
    // The loader's hasMore flag is set true before every full request.
    messageLoader.hasMore = true;
    messageLoader.forceLoad();
  }

  @Override
  protected void requestNextPage()
  {
    MyMessageLoader messageLoader = (MyMessageLoader)this.loader;
    // With a page key set, the next page is requested with the ALL type and the page data's title,
    // and the loader's hasMore is set false; with no key, the loader keeps its last setup.
    if (!ImageUtils.isEmpty(this.title))
    {
      messageLoader.hasMore = false;
      ((MyMessageLoader)this.loader).configure(EMessageType.MESSAGE_TYPE_ALL, this.pageData.getTitle());
    }
    messageLoader.forceLoad();
  }

  @Override
  public void onInvalidAccount()
  {
  }

  /**
   * Returns -11102 for null data or an empty message list, and 0 otherwise.
   */
  protected int getErrorCode(MyMessagePageData data)
  {
    if ((data == null) || (ImageUtils.isEmpty(data.getMessages())))
      return -11102;
    return 0;
  }

  /**
   * Gives a page key only while the read flag is true, so a last page gives null and
   * requestNextPage leaves the loader as it was.
   */
  protected String getPageKey(MyMessagePageData data)
  {
    if ((data == null) || (!data.getRead().booleanValue()))
      return null;
    return data.getTitle();
  }

  protected boolean hasMore(MyMessagePageData data)
  {
    // data must not be null here, because getRead (the hasnext flag) is unboxed directly.
    return data.getRead().booleanValue();
  }

  protected ArrayList parsePageList(MyMessagePageData data, boolean isRefresh)
  {
    ArrayList list;
    if (data != null)
    {
      // The page is stored before items are built, so hasUnread below reads this page's messages.
      setPageData(data);
      // hasUnread is true only when the loader is set to the unread type and the page holds
      // messages, so any load of the ALL type resets it to false.
      if ((((MyMessageLoader)this.loader).getMessageType() == EMessageType.MESSAGE_TYPE_UNREAD) && (this.pageData.getMessages().size() > 0))
        this.hasUnread = true;
      else
        this.hasUnread = false;
      list = fetchFromAdapter(data, isRefresh);
    }
    else
    {
      list = null;
    }
    return list;
  }

  /**
   * Base handling runs first; only refreshes are cached, so a later page never replaces the cached
   * first page.
   */
  protected void onPageLoaded(MyMessagePageData data, boolean isRefresh, int errorCode)
  {
    super.handleLoadedData(data, isRefresh, errorCode);
    if (isRefresh)
      saveToCache(data, CacheFiles.getCachePath(this));
  }

  /**
   * Marshals the page into a pooled Parcel and writes the bytes to path; an empty parcel writes
   * nothing, and the parcel is recycled afterwards.
   */
  private void saveToCache(MyMessagePageData data, String path)
  {
    Parcel parcel = Parcel.obtain();
    data.writeToParcel(parcel, 0);
    if ((parcel != null) && (parcel.dataSize() > 0))
      FileUtil.writeBytesToFile(parcel.marshall(), path);
    parcel.recycle();
  }

  // Reads the parcelled page data written by saveToCache; null when missing or unreadable
  protected MyMessagePageData loadFromCache(String path)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    MyMessagePageData data = null;
    if ((FileUtil.readFileToStream(path, stream)) && (stream.size() > 0))
    {
      try
      {
        new MyMessagePageData();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(stream.toByteArray(), 0, stream.size());
        // Unmarshalling leaves the position at the end of the data, so it is reset to 0 before
        // CREATOR reads.
        parcel.setDataPosition(0);
        try
        {
          data = (MyMessagePageData)MyMessagePageData.CREATOR.createFromParcel(parcel);
        }
        finally
        {
          parcel.recycle();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Any failure while rebuilding gives null, so a corrupt cache behaves like a missing one.
        data = null;
      }
      finally
      {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return data;
  }

  public MyMessagePageData getPageData()
  {
    return this.pageData;
  }

  public void setPageData(MyMessagePageData data)
  {
    this.pageData = data;
  }

  /**
   * Reflects only the most recently parsed page.
   */
  public boolean hasUnreadMessages()
  {
    return this.hasUnread;
  }

  public static enum EMessageType
  {
    MESSAGE_TYPE_ALL,
    MESSAGE_TYPE_UNREAD
  }
}
