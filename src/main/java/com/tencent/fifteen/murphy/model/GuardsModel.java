/*
 * Loads guard data through one GuardsLoader that is created in the constructor. requestGuards sets
 * the loader's parameters, addListener registers the callback and load starts the request.
 * GuardsLoadListener passes the result to the callback, tagged with guardType.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.dailyRank.GuardsData;
import com.tencent.fifteen.murphy.loader.GuardsLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class GuardsModel extends ObservableModel {

    private GuardsLoader loader;
    private Context context;
    private BaseDataLoader.LoaderListener loadListener = new GuardsLoadListener(this);
    GuardsCallback callback;
    /**
     * Stays -1 when the one-argument constructor is used; it is returned unchanged in every
     * callback.
     */
    int guardType = -1;

    public GuardsModel(Context context) {
        this.context = context;
        ensureLoader();
    }

    public GuardsModel(Context context, int guardType) {
        this.context = context;
        ensureLoader();
        this.guardType = guardType;
    }

    /**
     * Only stores the parameters; load must be called afterwards to fetch anything.
     */
    public void requestGuards(String starId, String guardKey, String milkActid) {
        this.loader.setParams(starId, guardKey, milkActid);
    }

    /**
     * Replaces any earlier callback instead of adding a second one.
     */
    public void addListener(GuardsCallback guardsCallback) {
        this.callback = guardsCallback;
    }

    public void load() {
        this.loader.forceLoad();
    }

    /**
     * Creates the loader with its cache off. If a loader already exists, it stops any load that is
     * still running instead.
     */
    private void ensureLoader() {
        if (this.loader == null) {
            this.loader = new GuardsLoader(this.context, this.loadListener);
            this.loader.setUseCache(false);
            return;
        }
        if (this.loader.isStarted()) {
            this.loader.stopLoading();
        }
    }

    public interface GuardsCallback {
        void onGuardsResult(int guardType, int error, GuardsData guardsData);
    }
}
