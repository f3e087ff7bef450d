/*
 * Turns loaded page data into an item list by handing it to a LiveItemConverter that is held only
 * through a weak reference, so the model never keeps the converter alive.
 */
package com.tencent.fifteen.murphy.model.base;

import com.tencent.fifteen.murphy.adapter.LiveItemConverter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @description 对adapter数据进行解析的Model
 */
public class AdapterModel extends ObservableModel {

    /**
     * adapter的弱引用
     */
    private WeakReference adapterRef;

    public AdapterModel(LiveItemConverter adapter) {
        this.adapterRef = new WeakReference(adapter);
    }

    /**
     * 从adapter中获取数据
     */
    public ArrayList fetchFromAdapter(Object data, boolean isRefresh) {

        // Stays null when data is null or the converter has been collected, so callers must accept
        // a null list.
        ArrayList dataList = null;

        if (data != null) {
            if (adapterRef != null && adapterRef.get() != null) {
                dataList = ((LiveItemConverter) adapterRef.get()).convert(data, isRefresh);
            }
        }

        return dataList;
    }

}
