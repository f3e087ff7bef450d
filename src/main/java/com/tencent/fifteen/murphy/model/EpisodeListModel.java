/*
 * Pages through an album's episode list on top of PreFetchPageModel. The base class calls the
 * parse and handle hooks, which cast the raw result to EpisodeListInfo and forward it to the typed
 * helpers below. requestData asks for albumId with an empty cursor. requestNextPage sends the more
 * url saved by extractNextContext, so each next page depends on a cursor taken from an earlier
 * result or set from outside. Results marked as cached are also written to a parcel file.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.EpisodeListInfo;
import com.tencent.fifteen.murphy.entity.detail.CursorQuery;
import com.tencent.fifteen.murphy.loader.EpisodeLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

public class EpisodeListModel extends PreFetchPageModel {

    /**
     * Always true here, so onResultLoaded writes every result marked as cached to the cache file.
     */
    private boolean cacheEnabled = true;
    private String albumId;
    private String sourceTag;
    /**
     * The cursor for the next page. It is set from a result's more url or through
     * setNextPageContext, and a result without a more url leaves it unchanged.
     */
    private String nextPageContext = null;

    @Override
    protected int parseErrorCode(Object data) {
        return validateResult((EpisodeListInfo)data);
    }

    @Override
    protected ArrayList parseDataList(Object data, boolean fromCache) {
        return parseItems((EpisodeListInfo)data, fromCache);
    }

    @Override
    protected void handleLoadedData(Object data, boolean fromCache, int code) {
        onResultLoaded((EpisodeListInfo)data, fromCache, code);
    }

    @Override
    protected String parseTitle(Object data) {
        // The base class's title slot carries the next-page cursor for this model.
        return extractNextContext((EpisodeListInfo)data);
    }

    @Override
    protected boolean parseHasMore(Object data) {
        return hasMore((EpisodeListInfo)data);
    }

    public EpisodeListModel(Context context, LiveItemConverter converter) {
        super(context, converter);
    }

    private void saveToCache(EpisodeListInfo info, String filePath) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        if (parcel != null && parcel.dataSize() > 0) {
            FileUtil.writeBytesToFile(parcel.marshall(), filePath);
        }
        parcel.recycle();
    }

    @Override // com.tencent.fifteen.murphy.model.base.PreFetchPageModel
    public void initLoader() {
        if (this.loader == null) {
            // The model itself is passed as the loader's listener, so the base class receives the
            // load callbacks.
            this.loader = new EpisodeLoader(this.context, this);
            this.loader.setUseCache(false);
        }
    }

    protected int validateResult(EpisodeListInfo data) {
        // A null result or an empty list name counts as failure with code -11102; anything else
        // returns 0.
        return (data == null || ImageUtils.isEmpty(data.getListName())) ? -11102 : 0;
    }

    protected String extractNextContext(EpisodeListInfo data) {
        String pageContext = null;
        // Only a non-empty more url updates nextPageContext. For a result without one, this
        // returns null while nextPageContext keeps the earlier cursor.
        if (!(data == null || ImageUtils.isEmpty(data.getMoreUrl()))) {
            this.nextPageContext = data.getMoreUrl();
            Log.d("90", "next page context is   " + this.nextPageContext);
            pageContext = data.getMoreUrl();
        }
        return pageContext;
    }

    protected boolean hasMore(EpisodeListInfo data) {
        return data != null && data.isHasMore();
    }

    protected ArrayList parseItems(EpisodeListInfo data, boolean isCache) {
        // Null data yields null rather than an empty list.
        return data != null ? fetchFromAdapter(data, isCache) : null;
    }

    @Override // com.tencent.fifteen.murphy.model.base.PreFetchPageModel
    protected void requestData() {
        // The cast relies on initLoader having already created an EpisodeLoader.
        EpisodeLoader loader = (EpisodeLoader)this.loader;
        CursorQuery params = new CursorQuery();
        params.setCid(this.albumId);
        // An empty cursor asks for the first page.
        params.setCursor("");
        loader.setEpisodeParams(params);
        loader.forceLoad();
    }

    @Override // com.tencent.fifteen.murphy.model.base.PreFetchPageModel
    protected void requestNextPage() {
        EpisodeLoader loader = (EpisodeLoader)this.loader;
        CursorQuery params = new CursorQuery();
        params.setCid(this.albumId);
        // Sends the cursor from the last result that had one, or null if none has arrived and none
        // was set.
        params.setCursor(this.nextPageContext);
        loader.setEpisodeParams(params);
        loader.forceLoad();
    }

    protected void onResultLoaded(EpisodeListInfo info, boolean isCache, int status) {
        // The base class handles the result first; the cache is written afterwards, and only when
        // isCache is true.
        super.handleLoadedData(info, isCache, status);
        if (isCache && this.cacheEnabled) {
            saveToCache(info, CacheFiles.getCachePath(this));
        }
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onInvalidAccount() {
    }

    /**
     * Both requestData and requestNextPage send this value as the cid, so it must be set before
     * either runs.
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setNextPageContext(String nextPageContext) {
        this.nextPageContext = nextPageContext;
    }

    public void setSourceTag(String tag) {
        this.sourceTag = tag;
    }

    public String getNextPageContext() {
        return this.nextPageContext;
    }
}
