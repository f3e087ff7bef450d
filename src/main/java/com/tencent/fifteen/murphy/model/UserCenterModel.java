/*
 * Loads user center data as a single page through PreFetchPageModel and shows a parcel-cached copy
 * before the network refresh. The base class calls the overridden hooks, which cast to
 * UserCenterData. Error code, page key and hasMore are fixed at 0, null and false, so no second
 * page is requested. Each loaded result is written back to the cache path from CacheFiles.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;
import android.os.Parcel;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.UserCenterData;
import com.tencent.fifteen.murphy.loader.UserCenterLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;
import com.tencent.fifteen.publicLib.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UserCenterModel extends PreFetchPageModel
{
  private UserCenterData userCenterData;

  @Override
  protected int parseErrorCode(Object data)
  {
    return getErrorCode((UserCenterData) data);
  }

  @Override
  protected ArrayList parseDataList(Object data, boolean isRefresh)
  {
    return parseUserCenterList((UserCenterData)data, isRefresh);
  }

  @Override
  protected void handleLoadedData(Object data, boolean isRefresh, int errorCode)
  {
    onDataLoaded((UserCenterData)data, isRefresh, errorCode);
  }

  @Override
  protected String parseTitle(Object data)
  {
    return getPageKey((UserCenterData)data);
  }

  @Override
  protected boolean parseHasMore(Object data)
  {
    return hasMore((UserCenterData)data);
  }

  public UserCenterModel(Context context, LiveItemConverter converter)
  {
    super(context, converter);
  }

  /**
   * Creates the loader once with this model as listener, cache off and no cookie; requestData
   * casts and uses it, so this must run first.
   */
  @Override
  public void initLoader()
  {
    if (this.loader == null)
    {
      this.loader = new UserCenterLoader(this.context, this);
      this.loader.setUseCache(false);
      this.loader.setCookie(null);
    }
  }

  /**
   * The cache is read only while no data is held, and a readable copy replaces the lists and
   * notifies listeners; a network refresh starts on every call.
   */
  public void loadUserCenter()
  {
    if (this.userCenterData == null)
    {
      UserCenterData cachedData = loadFromCache(CacheFiles.getCachePath(this));
      if (cachedData != null)
      {
        this.userCenterData = cachedData;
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

  @Override
  protected void requestData()
  {
    ((UserCenterLoader)this.loader).forceLoad();
  }

  /**
   * Left empty because hasMore is always false, so no further page is asked for.
   */
  @Override
  protected void requestNextPage()
  {
  }

  @Override
  public void onInvalidAccount()
  {
  }

  protected int getErrorCode(UserCenterData data)
  {
    return 0;
  }

  protected String getPageKey(UserCenterData data)
  {
    return null;
  }

  protected boolean hasMore(UserCenterData data)
  {
    return false;
  }

  /**
   * Stores the data before converting it to items; null data gives a null list.
   */
  protected ArrayList parseUserCenterList(UserCenterData data, boolean isRefresh)
  {
    ArrayList list;
    if (data != null)
    {
      setUserCenterData(data);
      list = fetchFromAdapter(data, isRefresh);
    }
    else
    {
      list = null;
    }
    return list;
  }

  public UserCenterData getUserCenterData()
  {
    return this.userCenterData;
  }

  public void setUserCenterData(UserCenterData data)
  {
    this.userCenterData = data;
  }

  /**
   * Unlike MyMessageModel, every load, refresh or not, is written to the cache after base
   * handling.
   */
  protected void onDataLoaded(UserCenterData data, boolean isRefresh, int errorCode)
  {
    super.handleLoadedData(data, isRefresh, errorCode);
    saveToCache(data, CacheFiles.getCachePath(this));
  }

  // Reads the parcelled data written by saveToCache; null when missing or unreadable
  protected UserCenterData loadFromCache(String path)
  {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    UserCenterData data = null;
    if ((FileUtil.readFileToStream(path, stream)) && (stream.size() > 0))
    {
      try
      {
        new UserCenterData();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(stream.toByteArray(), 0, stream.size());
        // Rewinding to 0 after unmarshalling lets CREATOR read from the start of the data.
        parcel.setDataPosition(0);
        try
        {
          data = (UserCenterData)UserCenterData.CREATOR.createFromParcel(parcel);
        }
        finally
        {
          parcel.recycle();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Any failure while rebuilding gives null, so a corrupt file is treated as absent.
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

  /**
   * Writes the marshalled parcel only when it holds bytes, and recycles it afterwards.
   */
  private void saveToCache(UserCenterData data, String path)
  {
    Parcel parcel = Parcel.obtain();
    data.writeToParcel(parcel, 0);
    if ((parcel != null) && (parcel.dataSize() > 0))
      FileUtil.writeBytesToFile(parcel.marshall(), path);
    parcel.recycle();
  }
}
