/*
 * Loads a single page of members through MemberLoader using the PreFetchPageModel hooks.
 * parseHasMore is always false, parseTitle is always null and requestNextPage does nothing, so
 * paging stops after the first page. refreshMembers starts the load by calling refreshFromNetwork,
 * which leads to requestData forcing the loader.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.member.MemberPageData;
import com.tencent.fifteen.murphy.loader.MemberLoader;
import com.tencent.fifteen.murphy.model.base.PreFetchPageModel;

import java.util.ArrayList;

public class MemberListModel extends PreFetchPageModel {
    private MemberPageData pageData;

    public MemberListModel(Context context, LiveItemConverter liveItemConverter) {
        super(context, liveItemConverter);
    }

    /**
     * Null data yields a null list and leaves pageData unchanged. Otherwise pageData is updated
     * before conversion.
     */
    protected ArrayList loadItems(MemberPageData data, boolean fromCache) {
        ArrayList list = null;
        if (data != null) {
            setPageData(data);
            list = fetchFromAdapter(data, fromCache);
        }
        return list;
    }

    @Override
    public void onInvalidAccount() {

    }

    public void setPageData(MemberPageData data) {
        this.pageData = data;
    }

    public void refreshMembers() {
        refreshFromNetwork();
    }

    @Override
    public void initLoader() {
        // The loader is created only on the first call and reused after that, with its own cache
        // turned off.
        if (loader == null) {
            loader = new MemberLoader(context, this);
            loader.setUseCache(false);
        }

    }

    @Override
    protected int parseErrorCode(Object object) {
        return getCount((MemberPageData) object);
    }

    @Override
    protected ArrayList parseDataList(Object object, boolean fromCache) {
        return loadItems((MemberPageData) object, fromCache);
    }

    @Override
    protected String parseTitle(Object data) {
        return getTitle((MemberPageData) data);
    }

    @Override
    protected boolean parseHasMore(Object data) {
        return hasMore((MemberPageData) data);
    }
    /**
     * Returns 0 for any data, so parseErrorCode reports 0 for every result.
     */
    protected int getCount(MemberPageData data) {
        return 0;
    }

    protected String getTitle(MemberPageData data) {
        return null;
    }

    protected boolean hasMore(MemberPageData data) {
        return false;
    }

    @Override
    protected void requestNextPage() {

    }

    @Override
    protected void requestData() {
        ((MemberLoader) loader).forceLoad();
    }
}
