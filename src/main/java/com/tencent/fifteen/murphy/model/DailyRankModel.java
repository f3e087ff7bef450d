/*
 * Fetches a daily rank through one DailyRankLoader that is created in the constructor. Callers set
 * the rank id with requestRank, register a callback with addListener and then call load.
 * DailyRankLoadListener hands the result to the callback and updates rankData on success.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankData;
import com.tencent.fifteen.murphy.loader.DailyRankLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class DailyRankModel extends ObservableModel {

    private DailyRankLoader loader;
    private Context context;
    /**
     * Never null: it starts as an empty object and is replaced only by successful loads.
     */
    public DailyRankData rankData;
    private BaseDataLoader.LoaderListener loadListener;
    /**
     * Holds a single callback; addListener replaces any earlier one instead of adding to it.
     */
    DailyRankCallback callback;

    public DailyRankModel(Context context) {
        this.rankData = new DailyRankData();
        this.loadListener = new DailyRankLoadListener(this);
        this.context = context;
        ensureLoader();
    }

    /**
     * Only sets the id on the loader; nothing is fetched until load is called.
     */
    public void requestRank(String rankId) {
        this.loader.setDailyRankId(rankId);
    }

    public void addListener(DailyRankCallback rankCallback) {
        this.callback = rankCallback;
    }

    public void load() {
        this.loader.forceLoad();
    }

    /**
     * Creates the loader with its cache disabled. If a loader already exists, it stops any load
     * that is still running instead.
     */
    private void ensureLoader() {
        if (this.loader == null) {
            this.loader = new DailyRankLoader(this.context, this.loadListener);
            this.loader.setUseCache(false);
            return;
        }
        if (this.loader.isStarted()) {
            this.loader.stopLoading();
        }
    }

    public interface DailyRankCallback {
        void onRankResult(int errCode, DailyRankData dailyRankData);
    }
}
