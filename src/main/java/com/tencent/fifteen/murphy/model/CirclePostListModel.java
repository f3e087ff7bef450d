/*
 * Pages a community post list through PostListsLoader and shows a parcel-cached copy first.
 * loadCached clears dataList, reads the file at CacheFiles.getCachePath(this), converts any usable
 * copy with fetchFromAdapter, notifies listeners, and then always calls refreshFromNetwork. For
 * each CirclePostList the loader returns, the base class calls the parse hooks. The list's next
 * cursor becomes the title, which requestNextPage passes to the loader as the channel id, and
 * cursor.hasNext decides whether more pages follow. writeCachedList stores a list under the same
 * path that loadCached reads.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;
import android.os.Parcel;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.community.CirclePostList;
import com.tencent.fifteen.murphy.loader.community.PostListsLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CirclePostListModel extends PreFetchPageModel {

    /**
     * Set to true only at the end of loadCached, after the network refresh has been started.
     */
    private boolean loaded = false;
    /**
     * Holds the last list passed to loadItems or setPostList, so getPostList returns the most
     * recently parsed page.
     */
    private CirclePostList postList;

    public CirclePostListModel(LiveItemConverter liveItemConverter, Context context) {
        super(context, liveItemConverter);
    }

    /**
     * Stores the list before converting it, so the postList field always matches the page that
     * produced the returned items.
     */
    protected ArrayList loadItems(CirclePostList postList, boolean fromCache) {
        this.postList = postList;
        return fetchFromAdapter(postList, fromCache);
    }

    /**
     * An empty string is returned when the list or its cursor is missing; requestNextPage then
     * skips setChannelId, and the loader repeats its previous channel.
     */
    protected String getTitle(CirclePostList postList) {
        if (postList != null && postList.getCursor() != null) {
            return postList.getCursor().getNextCursor();
        }
        Logger.log("------","ppp");
        return "";
    }

    /**
     * A list without a cursor counts as having no further pages.
     */
    protected boolean isTop(CirclePostList postList) {
        if (postList != null && postList.getCursor() != null) {
            return postList.getCursor().hasNext();
        }
        return false;
    }

    @Override
    public ArrayList getDataList() {
        return this.dataList;
    }

    public CirclePostList getPostList() {
        return postList;
    }

    /**
     * Returns 0 for any input, so parseErrorCode reports 0 for every loaded list.
     */
    protected int getCount(CirclePostList circlePostList) {
        return 0;
    }

    public void setPostList(CirclePostList postList) {
        Logger.log("------","set data ");
        this.postList = postList;
    }

    public void loadCached() {
        // Clearing comes first, so a cache miss leaves an empty list rather than rows from an
        // earlier load.
        this.dataList.clear();
        CirclePostList cached = readCachedList(CacheFiles.getCachePath(this));
        // A missing file, an unreadable parcel or a list with no cursor skips the cached display,
        // but the network refresh below still runs.
        if (!(cached == null || dataList == null || cached.getCursor() == null)) {

            this.dataList.addAll(fetchFromAdapter(cached, true));
            notifyListeners(this, 0, true, false, true);
        }
        refreshFromNetwork();
        this.loaded = true;
    }

    public boolean isLoading() {
        return hasMore;
    }

    // Restores the cached post list from its marshalled parcel bytes
    private CirclePostList readCachedList(String name) {
        CirclePostList detail = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // readFileToStream must report success and produce at least one byte; otherwise null is
        // returned without touching a Parcel.
        if (FileUtil.readFileToStream(name, buffer) && buffer.size() > 0) {
            try {
                new CirclePostList();
                Parcel parcel = Parcel.obtain();
                // unmarshall leaves the read position at the end of the data, so it has to be
                // reset to 0 before CREATOR reads.
                parcel.unmarshall(buffer.toByteArray(), 0, buffer.size());
                parcel.setDataPosition(0);
                try {
                    detail = (CirclePostList) CirclePostList.CREATOR.createFromParcel(parcel);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when
                    // createFromParcel throws.
                    parcel.recycle();
                }
            } catch (Exception e) {
                Logger.log("CommunityListModel", e);
            } finally {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return detail;
    }

    /**
     * postList must be non-null. An empty parcel writes nothing, so an earlier cache file is kept
     * in that case.
     */
    public void writeCachedList(CirclePostList postList) {
        Parcel parcel = Parcel.obtain();
        postList.writeToParcel(parcel, 0);
        if (parcel != null && parcel.dataSize() > 0) {
            FileUtil.writeBytesToFile(parcel.marshall(), CacheFiles.getCachePath(this));
        }
        parcel.recycle();
    }

    @Override
    public void initLoader() {
        // Every call builds a new loader. The loader's own cache is switched off; caching in this
        // class goes through the parcel file.
        loader = new PostListsLoader(context, this);
        loader.setUseCache(false);
    }

    @Override
    protected void requestData() {
        PostListsLoader postsLoader = (PostListsLoader) loader;
        // The first page is requested with an empty channel id.
        postsLoader.setChannelId("");
        postsLoader.forceLoad();
    }

    @Override
    protected int parseErrorCode(Object object) {
        return getCount((CirclePostList) object);
    }

    @Override
    protected ArrayList parseDataList(Object object, boolean fromCache) {
        return loadItems((CirclePostList) object, fromCache);
    }

    @Override
    protected String parseTitle(Object data) {
        return getTitle((CirclePostList) data);
    }

    @Override
    protected boolean parseHasMore(Object data) {
        return isTop((CirclePostList) data);
    }

    @Override
    protected void requestNextPage() {
        PostListsLoader postsLoader = (PostListsLoader) loader;
        // When there is no next cursor, the previous channel id stays on the loader and forceLoad
        // repeats that query.
        if (!ImageUtils.isEmpty(title)) {
            postsLoader.setChannelId(title);
        }
        postsLoader.forceLoad();
    }

    @Override
    public void onInvalidAccount() {

    }
}
