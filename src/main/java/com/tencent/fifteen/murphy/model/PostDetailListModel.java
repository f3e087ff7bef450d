/*
 * Pages the posts of one topic through PostDetailListLoader. A query is keyed by circle id, topic
 * id, cursor, page number and sort type. updateQuery resets the list when the query changes, shows
 * any cached page stored under the topic id, and then refreshes from the network. For each
 * ThemeDetailListPO, the base class uses the parse hooks: the next cursor becomes the title and
 * cursor.hasNext decides whether more pages follow. requestData asks for the first page with an
 * empty title, and requestNextPage sends the title. checkDeliverable judges only the detail set
 * through setThemeDetail.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;
import android.os.Parcel;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.community.ThemeDetailListPO;
import com.tencent.fifteen.murphy.loader.community.PostDetailListLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PostDetailListModel extends PreFetchPageModel {
    /**
     * circleId, cursor, pageNum, topicId and sortType form the query. updateQuery sets them, and
     * requestData and requestNextPage send them to the loader.
     */
    private String circleId;
    private String cursor;
    private int pageNum;
    /**
     * Read only by checkDeliverable; setThemeDetail is the only way it is set.
     */
    private ThemeDetailListPO themeDetail;
    private String topicId;

    private int sortType;

    public PostDetailListModel(Context context, LiveItemConverter liveItemConverter) {
        super(context, liveItemConverter);
    }

    protected ArrayList loadItems(ThemeDetailListPO detail, boolean fromCache) {
        return fetchFromAdapter(detail, fromCache);
    }

    @Override
    public void onInvalidAccount() {

    }

    @Override
    public ArrayList getDataList() {
        return dataList;
    }

    public void clearItems() {
        if (this.dataList != null) {
            this.dataList.clear();
        }
    }

    protected String getTitle(ThemeDetailListPO detail) {
        if (detail == null || detail.getCursor() == null) {
            return "";
        }
        return detail.getCursor().getNextCursor();
    }

    protected boolean isTop(ThemeDetailListPO detail) {
        if (detail == null || detail.getCursor() == null) {
            return false;
        }
        return detail.getCursor().hasNext();
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setThemeDetail(ThemeDetailListPO detail) {
        this.themeDetail = detail;
    }

    /**
     * Returns true and shows a toast when delivery is blocked. The hasMore flag takes precedence
     * over a positive timestamp. For example, hasMore false with timestamp 0 returns false, and so
     * does a null themeDetail.
     */
    public boolean checkDeliverable() {
        if (this.themeDetail != null) {
            if (this.themeDetail.getHasMore()) {
                ToastUtil.showToast(this.context, this.context.getResources().getString(R.string.fancircle_black));
                return true;
            } else if (this.themeDetail.getTimestamp() > 0) {
                ToastUtil.showToast(this.context, this.context.getResources().getString(R.string.fancircle_cannot_deliver));
                return true;
            }
        }
        return false;
    }

    // Restores a cached detail page from its marshalled parcel bytes
    private ThemeDetailListPO readCachedDetail(String name) {
        // The path is the class's full name followed by the topic id, so each topic has its own
        // cache file.
        String filePath = CacheFiles.getCachePath(this, name);
        ThemeDetailListPO detail = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (FileUtil.readFileToStream(filePath, buffer) && buffer.size() > 0) {
            try {
                new ThemeDetailListPO();
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(buffer.toByteArray(), 0, buffer.size());
                parcel.setDataPosition(0);
                try {
                    detail = (ThemeDetailListPO) ThemeDetailListPO.CREATOR.createFromParcel(parcel);
                } finally {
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

    @Override
    public void initLoader() {
        loader = new PostDetailListLoader(context, this);
        loader.setUseCache(false);
    }

    @Override
    protected int parseErrorCode(Object object) {
        return getCount((ThemeDetailListPO) object);
    }

    @Override
    protected ArrayList parseDataList(Object object, boolean fromCache) {
        return loadItems((ThemeDetailListPO) object, fromCache);
    }

    @Override
    protected String parseTitle(Object data) {
        return getTitle((ThemeDetailListPO) data);
    }

    @Override
    protected boolean parseHasMore(Object data) {
        return isTop((ThemeDetailListPO) data);
    }

    /**
     * name is used directly as the file path. For readCachedDetail to find the file, it must equal
     * CacheFiles.getCachePath(this, topicId).
     */
    public void writeCachedDetail(ThemeDetailListPO detail, String name) {
        Parcel parcel = Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        if (parcel != null && parcel.dataSize() > 0) {
            FileUtil.writeBytesToFile(parcel.marshall(), name);
        }
        parcel.recycle();
    }

    public void updateQuery(String circleId, String topicId, String cursor, int pageNum, int sortType) {
        // An empty circle or topic id returns at once, with no notification and no network
        // refresh.
        if (ImageUtils.isEmpty(circleId) || ImageUtils.isEmpty(topicId)) {
            return;
        }
        // The list is reset when no topic is stored, the topic differs, the sort or page number
        // changed, or the list is empty. A change of circleId or cursor alone does not reset it,
        // and those fields are then not updated. For example, the same topic, sort and page with
        // rows already shown takes the else branch and re-notifies the current list.
        if (ImageUtils.isEmpty(this.topicId) || !this.topicId.equals(topicId) || sortType != this.sortType || pageNum != this.pageNum || this.dataList.size() <= 0) {
            this.dataList.clear();
            ThemeDetailListPO cached = readCachedDetail(topicId);
            if (!(cached == null || cached.getCursor() == null)) {
                // The cached page is converted as a first page, with the main post on top.
                this.dataList.addAll(fetchFromAdapter(cached, true));
                notifyListeners(this, 0, true, false, false);
            }
            this.circleId = circleId;
            this.topicId = topicId;
            this.pageNum = pageNum;
            this.sortType = sortType;
            this.cursor = cursor;
        } else {
            notifyListeners(this, 0, true, false, false);
        }
        // The network refresh runs in both branches once both ids are present.
        refreshFromNetwork();
    }

    public boolean isLoading() {
        return hasMore;
    }

    protected int getCount(ThemeDetailListPO detail) {
        return 0;
    }


    @Override
    protected void requestNextPage() {
        // In filtered mode, the first next-page request switches to hot sorting, moves the stored
        // cursor into topicId and clears the cursor. For example, a cursor of "t9" becomes the
        // topic id with an empty cursor. Because sortType is no longer filtered afterwards, the
        // swap happens only once.
        if (sortType == PostDetailListLoader.MODE_FILTERED) {
            sortType = PostDetailListLoader.MODE_HOT;
            topicId = cursor;
            cursor = "";
        }
        PostDetailListLoader detailLoader = (PostDetailListLoader) loader;
        // With no next cursor, setQuery is skipped and the loader reuses its last query.
        if (!ImageUtils.isEmpty(title)) {
            detailLoader.setQuery(circleId, topicId, title, pageNum, sortType, cursor);
        }
        detailLoader.forceLoad();
    }

    @Override
    protected void requestData() {
        PostDetailListLoader detailLoader = (PostDetailListLoader) loader;
        // The first page always goes out with an empty title, whatever next cursor an earlier page
        // returned.
        detailLoader.setQuery(circleId, topicId,  "", pageNum, sortType, cursor);
        detailLoader.forceLoad();
    }
}
