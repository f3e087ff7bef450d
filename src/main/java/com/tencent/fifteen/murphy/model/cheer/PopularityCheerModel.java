/*
 * Loads a single page of popularity cheer data through PopularityCheerLoader on the
 * PreFetchPageModel flow. requestNextPage does nothing, and resolveHasMore returns false, so each
 * successful load sets hasMore to false unless a subclass overrides it. Each parsed page is stored
 * in pageData before the adapter converts it, and the mode queries read that stored page.
 */
package com.tencent.fifteen.murphy.model.cheer;

import android.content.Context;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.loader.cheerModule.PopularityCheerLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;

import java.util.ArrayList;

public class PopularityCheerModel  extends PreFetchPageModel {

    private PopularityCheerPageData pageData;

    public PopularityCheerModel(Context context,LiveItemConverter Adapter) {
        super(context,Adapter);
    }

    public void reload() {
        // Unlike refresh, this calls refreshFromNetwork directly, so a pending load is cancelled
        // and restarted instead of skipped, and the call does not take the model's lock.
        refreshFromNetwork();
    }

    public boolean hasPendingCheers() {
        // True when start time exceeds update time, for example start 200 and update 150 gives 50
        // > 0; equal times give false. A page must already be stored, since pageData is
        // dereferenced.
        if (pageData.getStartTime() - pageData.getUpdateTime() > 0) return true;
        else return false;
    }

    /**
     * The season is over once the server's current time is past its end time; the screens then
     * show the milk daren list instead of the star list.
     */
    public boolean isFinished() {
        // Returns the result of hasPendingCheers, the comparison of the stored page's start and
        // update times.
        return hasPendingCheers();
    }

    public boolean isMilkDarenMode() {
        return hasPendingCheers();
    }

    public PopularityCheerPageData getRankInfo() {
        return pageData;
    }

    @Override
    public void initLoader() {
        if (loader == null) {
            this.loader = new PopularityCheerLoader(context, this);
            loader.setUseCache(false);
            loader.setCookie(null);
        }

    }

    @Override
    protected void requestData() {
        ((PopularityCheerLoader) loader).forceLoad();
    }

    @Override
    protected void requestNextPage() {
        //不需要
    }

    @Override
    public void onInvalidAccount() {
        //不需要
    }

    /**
     * 以下为数据解析的方法block
     */
    @Override
    protected int parseErrorCode(Object data) {
        // resolveErrorCode returns 0, so success in onLoadEnd depends only on the loader's error
        // values and non-null data.
        return resolveErrorCode((PopularityCheerPageData) data);
    }

    protected int resolveErrorCode(PopularityCheerPageData result) {
        return 0;
    }

    @Override
    protected ArrayList parseDataList(Object data, boolean isFirst) {
        return resolveDataList((PopularityCheerPageData) data, isFirst);
    }

    @Override
    protected String parseTitle(Object data) {
        return resolveTitle((PopularityCheerPageData) data);
    }

    @Override
    protected boolean parseHasMore(Object data) {
        return resolveHasMore((PopularityCheerPageData) data);
    }


    protected String resolveTitle(PopularityCheerPageData result) {
        return null;
    }

    protected boolean resolveHasMore(PopularityCheerPageData result) {
        return false;
    }

    protected ArrayList resolveDataList(PopularityCheerPageData pageData, boolean isFirst) {
        ArrayList dataList = null;

        if (pageData != null) {
            // The page is stored before conversion, so getRankInfo and the mode checks see it even
            // when the adapter is gone and the list comes back null.
            setPageData(pageData);
            dataList = fetchFromAdapter(pageData, isFirst);
        }

        return dataList;
    }

    public PopularityCheerPageData getPageData() {
        return pageData;
    }

    public void setPageData(PopularityCheerPageData pageData) {
        this.pageData = pageData;
    }

}
