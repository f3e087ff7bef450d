/*
 * Sends a support request for a post id with an int value through SupportPostLoader. The loader is
 * created on the first call with its cache off and reused after that; a load still running is
 * stopped before each new request. Results go to an AttentionLoadListener built with this model,
 * and the callback is registered through addListener.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.loader.SupportPostLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class SupportPostModel extends ObservableModel {
    private Context context;
    private SupportPostLoader loader;
    private BaseDataLoader.LoaderListener loadListener = new AttentionLoadListener(this);
    /**
     * Holds a single callback; addListener replaces any earlier one.
     */
    SupportCallback callback;

    public interface SupportCallback {
        void onSupported(int code);
    }

    public SupportPostModel(Context context) {
        this.context =context;
    }

    public void addListener(SupportCallback callback) {
        this.callback = callback;
    }

    public void supportPost(String postId, int valueCare) {
        if (this.loader == null) {
            this.loader = new SupportPostLoader(this.context, this.loadListener);
            this.loader.setUseCache(false);
        } else if (this.loader.isStarted()) {
            this.loader.stopLoading();
        }
        // The post id and value are configured before forceLoad, so each load carries the latest
        // arguments.
        this.loader.configure(postId, valueCare);
        this.loader.forceLoad();
    }
}
