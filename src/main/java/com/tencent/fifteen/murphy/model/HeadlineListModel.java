/*
 * Pages through a headline list on top of PreFetchPageModel. The base class calls the parse and
 * handle hooks, which cast the raw result to HeadlineListInfo and forward it to the typed helpers.
 * The page context from each result is kept in the inherited title field, and requestNextPage
 * sends it as a key with sourceId. requestData clears the context and asks for the first page with
 * empty keys. restoreFromCache shows rows already in memory, or rows read from a parcel file, and
 * then refreshes from the network.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;
import android.os.Parcel;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.community.HeadlineListInfo;
import com.tencent.fifteen.murphy.loader.community.HeadlineListLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class HeadlineListModel extends PreFetchPageModel {

    /**
     * Always false here, so onResultLoaded never writes the cache file.
     */
    private boolean cacheEnabled = false;
    /**
     * Sent as the second key on next-page requests; only updateQuery sets it.
     */
    private String sourceId;

    @Override
    protected int parseErrorCode(Object data) {
        return validateResult((HeadlineListInfo)data);
    }

    @Override
    protected ArrayList parseDataList(Object data, boolean fromCache) {
        return parseItems((HeadlineListInfo)data, fromCache);
    }

    @Override
    protected void handleLoadedData(Object data, boolean fromCache, int code) {
        onResultLoaded((HeadlineListInfo)data, fromCache, code);
    }

    @Override
    protected String parseTitle(Object data) {
        return extractNextContext((HeadlineListInfo)data);
    }

    @Override
    protected boolean parseHasMore(Object data) {
        return hasMore((HeadlineListInfo)data);
    }

    public HeadlineListModel(Context context, LiveItemConverter converter) {
        super(context, converter);
    }

    /**
     * sourceId is always stored, but newContext is passed on only when the loader already exists.
     * Before initLoader runs, the context is lost and only sourceId takes effect.
     */
    public void updateQuery(String newContext, String sourceId) {
        this.sourceId = sourceId;
        if (this.loader != null) {
            ((HeadlineListLoader)this.loader).setKeys(newContext, sourceId);
        }
    }

    public void restoreFromCache() {
        // Rows already in memory are announced again as they are, without reading the cache.
        if (this.dataList.size() > 0) {
            notifyListeners(this, 0, true, this.hasMore, true);
        } else {
            // readFromCache returns an empty object instead of null when nothing usable was
            // cached, so this null check passes even then.
            HeadlineListInfo listData = readFromCache(CacheFiles.getCachePath(this));
            if (listData != null) {
                ArrayList modelItems = fetchFromAdapter(listData, true);
                // Both lists are cleared before conversion is checked, so a null conversion leaves
                // the model empty with no notification.
                this.dataList.clear();
                this.pendingList.clear();
                if (modelItems != null) {
                    this.dataList.addAll(modelItems);
                    // Restores the page context and the more flag from the cached result, so a
                    // next-page request can continue from it.
                    this.title = extractNextContext(listData);
                    this.hasMore = hasMore(listData);
                    notifyListeners(this, 0, true, this.hasMore, false);
                }
            }
        }
        // Runs after either branch, so any restored rows are shown first and the network result
        // then follows.
        refreshFromNetwork();
    }

    /**
     * Returns a new empty HeadlineListInfo, never null, when the file can't be read, is empty or
     * fails to unparcel; parse failures are logged. The parcel is rewound before CREATOR reads it
     * because unmarshall leaves the position at the end.
     */
    protected HeadlineListInfo readFromCache(String filePath) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        HeadlineListInfo listInfo = new HeadlineListInfo();
        if (FileUtil.readFileToStream(filePath, outputStream) && outputStream.size() > 0) {
            try {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(outputStream.toByteArray(), 0, outputStream.size());
                parcel.setDataPosition(0);
                try {
                    listInfo = (HeadlineListInfo) HeadlineListInfo.CREATOR.createFromParcel(parcel);
                } finally {
                    parcel.recycle();
                }
            } catch (Exception e) {
                Logger.log("HeadlineListModel", e);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return listInfo;
    }

    @Override // com.tencent.fifteen.murphy.model.base.PreFetchPageModel
    public void initLoader() {
        if (this.loader == null) {
            this.loader = new HeadlineListLoader(this.context, this);
            this.loader.setUseCache(false);
            this.loader.setCookie(null);
        }
    }

    // Cancels the request in flight; the loader drops whatever still arrives.
    public void cancelLoading() {
        if (this.loader != null) {
            this.loader.abandon();
        }
    }

    @Override
    protected void requestData() {
        // With title cleared, a requestNextPage made before a new result arrives leaves the empty
        // keys from below in place and fetches the first page again.
        this.title = "";
        HeadlineListLoader loader = (HeadlineListLoader)this.loader;
        loader.setKeys("", "");
        loader.forceLoad();
    }

    @Override
    protected void requestNextPage() {
        HeadlineListLoader loader = (HeadlineListLoader)this.loader;
        // Without a page context the loader keeps whatever keys it had before.
        if (!ImageUtils.isEmpty(this.title)) {
            loader.setKeys(this.title, this.sourceId);
        }
        loader.forceLoad();
    }

    protected int validateResult(HeadlineListInfo data) {
        // A null result or an empty headline list counts as failure with code -11102; anything
        // else returns 0.
        return (data == null || ImageUtils.isEmpty(data.getHeadlines())) ? -11102 : 0;
    }

    protected String extractNextContext(HeadlineListInfo data) {
        String pageContext = null;
        if (!(data == null || data.getPageInfo() == null)) {
            pageContext = data.getPageInfo().getPageContext();
        }
        return pageContext;
    }

    protected boolean hasMore(HeadlineListInfo data) {
        // Reports more pages only when both the data and its page info are present and the page
        // info says so.
        return data != null && data.getPageInfo() != null && data.getPageInfo().hasNextPage();
    }

    protected ArrayList parseItems(HeadlineListInfo data, boolean isCache) {
        return data != null ? fetchFromAdapter(data, isCache) : null;
    }

    protected void onResultLoaded(HeadlineListInfo data, boolean isCache, int status) {
        // The base class handles the result first; the cache branch below never runs while
        // cacheEnabled is false.
        super.handleLoadedData(data, isCache, status);
        if (isCache && this.cacheEnabled) {
            Parcel parcel = Parcel.obtain();
            data.writeToParcel(parcel, 0);
            if (parcel != null && parcel.dataSize() > 0) {
                FileUtil.writeBytesToFile(parcel.marshall(), CacheFiles.getCachePath(this));
            }
            parcel.recycle();
        }
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onInvalidAccount() {
    }
}
