/*
 * Loads ResourceData through ResourceLoader. load makes sure a loader is ready and then forces a
 * load. ResourceLoadListener delivers the result to the callback registered with addListener.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.dailyRank.ResourceData;
import com.tencent.fifteen.murphy.loader.ResourceLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class ResourceModel extends ObservableModel {
    /**
     * Holds a single callback, replaced by addListener. It may be null, in which case results are
     * dropped.
     */
    ResourceCallback callback;
    private Context context;
    private ResourceLoader loader;
    private BaseDataLoader.LoaderListener loadListener = new ResourceLoadListener(this);

    public interface ResourceCallback {
        void onResourceLoaded(int resultCode, ResourceData resourceData);
    }

    public ResourceModel(Context context) {
        this.context = context;
    }

    public void addListener(ResourceCallback callback) {
        this.callback = callback;
    }

    public void load() {
        ensureLoader();
        loader.forceLoad();
    }

    /**
     * The first call creates the loader with its cache off and returns. Later calls stop a load
     * still in progress, so the forceLoad that follows starts fresh.
     */
    private void ensureLoader() {
        if (loader == null) {
            loader = new ResourceLoader(context, loadListener);
            loader.setUseCache(false);
            return;
        }
        if (loader.isStarted()) {
            loader.stopLoading();
        }
    }
}
