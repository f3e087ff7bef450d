/*
 * Pages a day-by-day review list through ReviewPageLoader and shows a parcel cache stored at
 * CacheFiles.getCachePath(this). loadData reuses the in-memory list if it has rows, falls back to
 * the cached page otherwise, and always refreshes from the network. For each ReviewPageInfo, the
 * base class calls the parse hooks. A null page or an empty days list yields result code -11102.
 * The day before the last day's date becomes the title, which requestNextPage sends as the week.
 * After the base handling, handleLoadedData writes the page to the cache file when fromCache is
 * true.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;
import android.os.Parcel;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.ReviewPage.DayReviewInfo;
import com.tencent.fifteen.murphy.entity.ReviewPage.ReviewPageInfo;
import com.tencent.fifteen.murphy.loader.ReviewPageLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ReviewPageModel extends PreFetchPageModel {
    /**
     * Never changed in this class; read only by handleLoadedData.
     */
    private boolean cacheEnabled = true;

    public ReviewPageModel(Context context, LiveItemConverter liveItemConverter) {
        super(context, liveItemConverter);
    }

    public void loadData() {
        if (this.dataList.size() > 0) {
            // Rows already in memory are re-sent with the current hasMore, and no cache is read.
            notifyListeners(this, 0, true, this.hasMore, true);
        } else {
            ReviewPageInfo cached = readCachedInfo(CacheFiles.getCachePath(this));
            if (cached != null) {
                ArrayList list = fetchFromAdapter(cached, true);
                this.dataList.clear();
                // pendingList is cleared along with dataList, so no prefetched rows from an
                // earlier load are mixed into the cached page.
                this.pendingList.clear();
                this.dataList.addAll(list);
                // Title and hasMore are taken from the cached page, so a next-page request
                // continues from the cached page's last day.
                this.title = getPreviousDay(cached);
                this.hasMore = hasPreviousDay(cached);
                notifyListeners(this, 0, true, this.hasMore, false);
            }
        }
        refreshFromNetwork();
    }

    // Restores the cached review page from its marshalled parcel bytes
    protected ReviewPageInfo readCachedInfo(String name) {
        ReviewPageInfo reviewPageInfo = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (FileUtil.readFileToStream(name, buffer) && buffer.size() > 0) {
            try {
                new ReviewPageInfo();
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(buffer.toByteArray(), 0, buffer.size());
                parcel.setDataPosition(0);
                try {
                    reviewPageInfo = (ReviewPageInfo) ReviewPageInfo.CREATOR.createFromParcel(parcel);
                } finally {
                    parcel.recycle();
                }
            } catch (Exception e) {
                Logger.log("ReviewPageModel", e);
            } finally {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return reviewPageInfo;
    }

    private void writeCachedInfo(ReviewPageInfo cacheInfo, String name) {
        Parcel parcel = Parcel.obtain();
        cacheInfo.writeToParcel(parcel, 0);
        if (parcel != null && parcel.dataSize() > 0) {
            FileUtil.writeBytesToFile(parcel.marshall(), name);
        }
        parcel.recycle();
    }

    @Override
    public void initLoader() {
        if (loader == null) {
            loader = new ReviewPageLoader(context, this);
            loader.setUseCache(false);
        }

    }

    @Override
    protected int parseErrorCode(Object object) {
        return getResultCode((ReviewPageInfo) object);
    }

    @Override
    protected ArrayList parseDataList(Object object, boolean fromCache) {
        return loadItems((ReviewPageInfo) object, fromCache);
    }

    @Override
    protected String parseTitle(Object object) {
        return getPreviousDay((ReviewPageInfo) object);
    }

    @Override
    protected boolean parseHasMore(Object object) {
        return hasPreviousDay((ReviewPageInfo) object);
    }

    @Override
    protected void handleLoadedData(Object object, boolean fromCache, int errorCode) {
        // The cast makes Java pick the ReviewPageInfo overload instead of this method. Without it,
        // the call would recurse into itself.
        handleLoadedData((ReviewPageInfo) object, fromCache, errorCode);
    }

    protected int getResultCode(ReviewPageInfo cacheInfo) {
        if (cacheInfo == null || ImageUtils.isEmpty(cacheInfo.getDays())) {
            // Any other page counts as success and returns 0.
            return -11102;
        }
        return 0;
    }

    protected String getPreviousDay(ReviewPageInfo pageInfo) {
        if (pageInfo != null && !ImageUtils.isEmpty(pageInfo.getDays())) {
            // Only the last entry of days is read.
            DayReviewInfo day = (DayReviewInfo) pageInfo.getDays().get(pageInfo.getDays().size() - 1);
            int date = 0;
            try {
                date = Integer.parseInt(day.getDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, a date of "15" gives "14", and a date of "1" gives null because 0 is
            // below 1. An unparsable date, or a null day whose getDate call throws, leaves date at
            // 0 and also gives null.
            if (!(day == null || date - 1 < 1)) {
                return String.valueOf(date - 1);
            }
        }
        return null;
    }

    protected boolean hasPreviousDay(ReviewPageInfo pageInfo) {
        if (pageInfo != null && !ImageUtils.isEmpty(pageInfo.getDays())) {
            DayReviewInfo day = (DayReviewInfo) pageInfo.getDays().get(pageInfo.getDays().size() - 1);
            if (day != null) {
                try {
                    // Agrees with getPreviousDay: "15" gives true, and "1" or an unparsable date
                    // gives false.
                    if (Integer.parseInt(day.getDate()) > 1) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    protected ArrayList loadItems(ReviewPageInfo info, boolean fromCache) {
        if (info != null) {
            return fetchFromAdapter(info, fromCache);
        }
        // A null page produces a null list instead of calling the adapter.
        return null;
    }

    @Override
    protected void requestData() {
        ReviewPageLoader pageLoader = (ReviewPageLoader) loader;
        // A null week requests the first page.
        pageLoader.setWeek(null);
        pageLoader.forceLoad();

    }

    @Override
    protected void requestNextPage() {
        ReviewPageLoader pageLoader = (ReviewPageLoader) loader;
        if (!ImageUtils.isEmpty(title)) {
            // An empty title leaves the previous week on the loader, so forceLoad repeats that
            // request.
            pageLoader.setWeek(title);
        }
        pageLoader.forceLoad();
    }

    protected void handleLoadedData(ReviewPageInfo info, boolean fromCache, int errorCode) {
        // The base handling runs before the write. The write then needs a non-null info, because
        // writeToParcel is called on it.
        super.handleLoadedData(info, fromCache, errorCode);
        if (fromCache && cacheEnabled) {
            String cachePath = CacheFiles.getCachePath(this);
            writeCachedInfo(info, cachePath);
        }
    }

    @Override
    public void onInvalidAccount() {

    }
}
