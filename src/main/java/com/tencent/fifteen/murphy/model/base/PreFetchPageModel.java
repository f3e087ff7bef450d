/*
 * Pages a list from a BaseDataLoader while prefetching one page ahead. A refresh cancels any
 * request in flight and asks for the first page; once a page is shown, startLoadingNext sends a
 * background request whose result is cached in pendingList together with bgTitle and bgHasMore.
 * loadNextPage then publishes the cached page at once and starts the next prefetch, or requests a
 * page in the foreground when nothing is cached. onLoadEnd uses the refreshing flag to decide
 * whether a result is the first page, and handleLoadedData parses it through the abstract parse
 * methods and notifies listeners.
 */
package com.tencent.fifteen.murphy.model.base;

import android.content.Context;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;

/**
 * @description 可以预加载下一页数据的Model
 */
public abstract class PreFetchPageModel extends AdapterModel implements BaseDataLoader.LoaderListener{

    /**
     * 是否有下一页
     */
    protected boolean hasMore = true;
    /**
     * 缓存的下一页数据的后台请求是否还有下一页
     */
    protected boolean bgHasMore = false;
    /**
     * 标题
     */
    protected String title = "";
    /**
     * 缓存的下一页数据的后台请求的标题
     */
    protected String bgTitle = "";
    /**
     * 是否正在刷新
     */
    protected boolean refreshing = false;
    /**
     * 是否正在更多
     */
    protected boolean loadingNext = false;
    /**
     * 是否是更多的后台请求
     */
    protected boolean isBackground = false;

    /**
     * 数据dataList
     */
    protected ArrayList dataList = new ArrayList();
    /**
     * 缓存的待返回的下一页数据
     */
    protected ArrayList pendingList = new ArrayList();
    /**
     * protocol请求的Loader
     */
    protected BaseDataLoader loader;

    protected Context context = null;

    public PreFetchPageModel(Context context,LiveItemConverter Adapter) {
        super(Adapter);
        // A null context falls back to the application context, and it is set before initLoader so
        // the loader can use it.
        this.context = context == null ? FifteenApplication.getAppContext() : context;
        // Runs inside the superclass constructor, before any subclass field initializers have
        // executed.
        initLoader();
    }

    /**
     * 刷新
     */
    public void refresh() {
        synchronized (this) {
            // A refresh already pending makes this call a no-op.
            if (!refreshing) {
                refreshFromNetwork();
            }
        }
    }

    /**
     * 正常更多，会取预加载数据
     */
    public void loadNextPage(){

        Logger.d("BasePreGetNextPageModel", "getNextPageData," + this);

        synchronized (this) {
            // Example: after page 1 is shown, a prefetch has filled pendingList with page 2; this
            // branch appends it, adopts bgHasMore and bgTitle, and notifies with isBackground
            // true.
            if (!pendingList.isEmpty()) {
                dataList.addAll(pendingList);
                pendingList.clear();
                hasMore = bgHasMore;
                title = bgTitle;
                notifyListeners(this, 0, false, hasMore, true);
                Logger.d("BasePreGetNextPageModel", "getNextPageData return mem data," + this);

                if (bgHasMore) {
                    // isBackground is still false from the finished prefetch, so this sends a
                    // request; setting the flag afterwards marks that request as a prefetch.
                    startLoadingNext();
                    isBackground = true;
                    Logger.d("BasePreGetNextPageModel", "getNextPageData bg request," + this);
                }
            } else {
                if (hasMore) {
                    // Clearing the flag first makes startLoadingNext send a request; if a prefetch
                    // is already in flight, loadingNext blocks a second one and that result
                    // arrives as a foreground page and is shown directly.
                    isBackground = false;
                    startLoadingNext();
                    Logger.d("BasePreGetNextPageModel", "getNextPageData request," + this);
                } else {
                    // With no more pages, listeners still get a notification carrying hasMore
                    // false.
                    notifyListeners(this, 0, false, hasMore, false);
                    Logger.d("BasePreGetNextPageModel", "getNextPageData end," + this);
                }
            }
        }
    }

    //Getter&setter
    public boolean getHasMore() {
        synchronized (this) {
            return hasMore;
        }
    }

    public void setHasMore(boolean hasMore) {
        synchronized (this) {
            this.hasMore = hasMore;
        }
    }

    public ArrayList getDataList() {
        synchronized (this) {
            Logger.d("BasePreGetNextPageModel", "getDataList:" + dataList.size());
            // Returns the model's own list, which later loads keep modifying.
            return dataList;
        }
    }


    protected void refreshFromNetwork() {
        Logger.d("BasePreGetNextPageModel", "refreshDataFromNetWrok," + this);

        // Any request in flight is stopped first, so its result is not taken for the new first
        // page.
        if (refreshing) {
            loader.stopLoading();
            refreshing = false;
        }

        if (loadingNext) {
            loader.stopLoading();
            loadingNext = false;
            isBackground = false;
        }

        // The cached page belongs to the old list and is dropped.
        pendingList.clear();
        requestData();
        // onLoadEnd reads this flag to treat the next result as the first page.
        refreshing = true;
    }

    protected void startLoadingNext() {

        // With a prefetch already marked, this only clears the mark, so that request's result is
        // handled as a foreground page and no second request is sent.
        if (isBackground) {
            isBackground = false;
            //此时只是更换了一下标记
        } else if (!loadingNext) {
            requestNextPage();
            loadingNext = true;
            //此时请求更多数据
        }
    }

    /**
     * 处理加载到的数据，后台预加载的数据先缓存到pendingList
     */
    protected void handleLoadedData(Object pageData, boolean isFirst, int errCode) {
        // A null page is ignored without any notification.
        if (pageData != null) {
            final ArrayList data = parseDataList(pageData, isFirst);
            // An empty page ends paging: hasMore becomes false, an empty first page also clears
            // both lists, and listeners are notified with what 0.
            if (ImageUtils.isEmpty(data)) {
                hasMore = false;
                isBackground = false;
                if (isFirst) {
                    dataList.clear();
                    pendingList.clear();
                }
                notifyListeners(this, 0, isFirst, hasMore, false);
            } else {
                if (isFirst) {
                    dataList.clear();
                    pendingList.clear();
                    dataList.addAll(data);
                    notifyListeners(this, errCode, isFirst, hasMore, false);

                    // After the first page is shown, page 2 is requested right away; the flag set
                    // afterwards sends its result to pendingList instead of the screen.
                    if (hasMore) {
                        startLoadingNext();
                        isBackground = true;
                    }
                } else {
                    // A prefetched page is cached silently until loadNextPage publishes it.
                    if (isBackground) {
                        pendingList.addAll(data);
                        isBackground = false;
                    } else {
                        dataList.addAll(data);
                        notifyListeners(this, errCode, isFirst, hasMore, false);

                        if (hasMore) {
                            startLoadingNext();
                            isBackground = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLoadBegin(BaseDataLoader loader) {

    }

    @Override
    public void onLoadEnd(BaseDataLoader loader, Object data, int errType, int errCode, String errMsg, boolean isForward) {
        Logger.d("BasePreGetNextPageModel", "onLoadEnd start ");
        boolean isFirst;
        synchronized (this) {
            // A result arriving while a refresh is pending is the first page; any other result
            // ends a next-page request.
            if (refreshing) {
                refreshing = false;
                isFirst = true;
            } else {
                isFirst = false;
                loadingNext = false;
            }

            int serverErrorCode = parseErrorCode(data);
            // All four checks must pass; for example errType 0, errCode 0 and non-null data with
            // parseErrorCode returning 5 takes the error path and reports 5.
            if (errType == 0 && errCode == 0 && data != null && serverErrorCode == 0) {
                Logger.d("BasePreGetNextPageModel", "onProtocoRequestFinish,errCode:" + errCode + ",isFirst:" + isFirst + ",isBg:" + isBackground + "," + this);
                // Prefetch results fill the bg fields, so the visible title and hasMore change
                // only when loadNextPage adopts them.
                if (isBackground) {
                    bgTitle = parseTitle(data);
                    bgHasMore = parseHasMore(data);
                } else {
                    title = parseTitle(data);
                    hasMore = parseHasMore(data);
                }

                handleLoadedData(data, isFirst, errCode);
            } else {
                if (isFirst) {
                    // Reports the first nonzero of errType, errCode and the server code, with
                    // hasMore true, passing isForward in the isBackground position.
                    if (errType != 0) {
                        notifyListeners(this, errType, isFirst, true, isForward);
                    } else if (errCode != 0) {
                        notifyListeners(this, errCode, isFirst, true, isForward);
                    } else if (serverErrorCode != 0) {
                        notifyListeners(this, serverErrorCode, isFirst, true, isForward);
                    }
                    //refresh和分页请求需要分开处理
                    Logger.d("BasePreGetNextPageModel", "onProtocoRequestFinish refresh,errCode:" + errCode + "," + this);
                } else {
                    Logger.d("BasePreGetNextPageModel", "onProtocoRequestFinish nextPage,errCode:" + errCode + ",isBg:" + isBackground + "," + this);
                    // A failed prefetch is dropped silently; only a foreground next-page failure
                    // notifies listeners.
                    if (!isBackground) {
                        if (errType != 0) {
                            notifyListeners(this, errType, isFirst, true, false);
                        } else if (errCode != 0) {
                            notifyListeners(this, errCode, isFirst, true, false);
                        } else if (serverErrorCode != 0) {
                            notifyListeners(this, serverErrorCode, isFirst, true, false);
                        }
                    }

                    // Clearing the mark lets the next loadNextPage send a fresh request.
                    isBackground = false;
                }
            }
        }
    }

    protected abstract int parseErrorCode(Object data);

    protected abstract ArrayList parseDataList(Object data, boolean isFirst);

    /**
     * 初始化Loader
     */
    public abstract void initLoader();

    protected abstract String parseTitle(Object data);

    protected abstract void requestData();

    protected abstract void requestNextPage();

    protected abstract boolean parseHasMore(Object data);
}
