/*
 * Submits a report for an id and a type through ReportLoader. ReportLoadListener passes the load's
 * result code to the callback registered with addListener. The loader is created on the first
 * submit with its cache off and reused after that. A load still running is stopped before each new
 * submit.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.loader.community.ReportLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class ReportModel extends ObservableModel {
    private ReportLoader loader;
    private Context context;
    /**
     * Holds a single callback; addListener replaces it.
     */
    ReportCallback callback;

    public interface ReportCallback {
        void onResult(int result);
    }

    /**
     * Built during field initialisation with this model, so the listener can reach callback once a
     * load ends.
     */
    private BaseDataLoader.LoaderListener loadListener = new ReportLoadListener(this);

    public ReportModel(Context context) {
        this.context = context;
    }

    public void addListener(ReportCallback callback) {
        this.callback = callback;
    }

    public void submitReport(String id, String type) {
        if (this.loader == null) {
            this.loader = new ReportLoader(this.context, this.loadListener);
            this.loader.setUseCache(false);
        } else if (this.loader.isStarted()) {
            this.loader.stopLoading();
        }
        // The cookie is cleared before the ids are set on every submit.
        this.loader.setCookie(null);
        this.loader.setIds(id, type);
        this.loader.forceLoad();
    }
}
