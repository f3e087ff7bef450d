/*
 * Keeps a community list for an adapter. restoreFromCache shows the last list read from a parcel
 * file and then starts a network load, and CommunityLoadListener applies that load's result. The
 * listener replaces items, notifies listeners and writes the new data back through writeToCache.
 * listData holds the raw data and items holds the rows converted from it; both are package-visible
 * so the listener can set them. One loader is created lazily with its cache turned off and is
 * reused for every load.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;
import android.os.Parcel;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.community.CommunityListData;
import com.tencent.fifteen.murphy.loader.community.CommunityListLoader;
import com.tencent.fifteen.murphy.model.base.AdapterModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CommunityListModel extends AdapterModel {

    private CommunityListLoader loader;
    private Context context;

    /**
     * The last data read from the cache or loaded from the network; it is null until one of these
     * succeeds.
     */
    CommunityListData listData;
    /**
     * Rows converted from listData by fetchFromAdapter. The list is created in the constructor and
     * changed in place, so the list returned by getItems reflects later loads.
     */
    ArrayList items;

    /**
     * Built during field initialisation, before the constructor body runs, and handed to the
     * loader in startLoading.
     */
    private BaseDataLoader.LoaderListener loadListener = new CommunityLoadListener(this);

    public ArrayList getItems() {
        return this.items;
    }

    public CommunityListData getListData() {
        return this.listData;
    }

    public void restoreFromCache() {
        // Items are cleared before the read, so a missing or unreadable cache leaves an empty
        // list, with no notification, until the network result arrives.
        this.items.clear();
        // readFromCache returns null on any failure, which also resets listData to null.
        this.listData = readFromCache(CacheFiles.getCachePath(this));
        if (this.listData != null) {
            this.items.addAll(fetchFromAdapter(this.listData, true));
            notifyListeners(this, 0, true, false, true);
        }
        // Loads even after a cache hit, so the cached list appears first and the network result
        // replaces it.
        startLoading();
    }

    /**
     * Returns null when the file can't be read, is empty, or fails to unparcel; in the last case
     * the exception is logged and swallowed.
     */
    private CommunityListData readFromCache(String filePath) {
        CommunityListData listData = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (FileUtil.readFileToStream(filePath, outputStream) && outputStream.size() > 0) {
            try {
                CommunityListData emptyData = new CommunityListData();
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(outputStream.toByteArray(), 0, outputStream.size());
                // unmarshall leaves the read position at the end of the data, so it must be
                // rewound before CREATOR reads from it.
                parcel.setDataPosition(0);
                try {
                    listData = (CommunityListData) emptyData.CREATOR.createFromParcel(parcel);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when
                    // createFromParcel throws.
                    parcel.recycle();
                }
            } catch (Exception e) {
                Logger.log("CommunityListModel", e);
                listData = null;
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return listData;
    }

    /**
     * Package-visible so CommunityLoadListener can call it. It writes only when something was
     * parcelled, so an empty parcel never overwrites the previous cache file.
     */
    final void writeToCache(CommunityListData data, String filePath) {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        if (parcel != null && parcel.dataSize() > 0) {
            FileUtil.writeBytesToFile(parcel.marshall(), filePath);
        }
        parcel.recycle();
    }

    public void refresh() {
        startLoading();
    }

    /**
     * On the first call this creates the loader. On later calls it stops a load that is still
     * running before forcing a new one, so only the newest request stays active.
     */
    private void startLoading() {
        if (this.loader == null) {
            this.loader = new CommunityListLoader(context, this.loadListener);
            this.loader.setUseCache(false);
        } else if (this.loader.isStarted()) {
            this.loader.stopLoading();
        }
        this.loader.forceLoad();
    }

    public CommunityListModel(LiveItemConverter converter, Context context) {
        super(converter);
        this.context = context;
        // A null context falls back to the application context.
        if(context == null) {
            this.context = FifteenApplication.getAppContext();
        }
        this.items = new ArrayList();
    }
}
