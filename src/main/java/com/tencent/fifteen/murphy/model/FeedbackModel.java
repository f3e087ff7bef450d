/*
 * Sends feedback text through a lazily created FeedbackLoader. FeedbackLoadListener hands the
 * outcome to the FeedbackCallback that was given at construction.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.loader.FeedbackLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class FeedbackModel extends ObservableModel {

    private FeedbackLoader loader;
    private Context context;

    /**
     * Package-visible so FeedbackLoadListener can call it; it is called without a null check.
     */
    FeedbackCallback callback;

    private BaseDataLoader.LoaderListener loadListener = new FeedbackLoadListener(this);

    public FeedbackModel(Context context, FeedbackCallback feedbackCallback) {
        this.context = context;
        this.callback = feedbackCallback;
    }

    /**
     * The first call creates the loader with its cache off. A later call stops a load that is
     * still running before setting the new text and loading again.
     */
    public void submitFeedback(String description) {
        if (loader == null) {
            loader = new FeedbackLoader(context, loadListener);
            loader.setUseCache(false);
        } else if (loader.isStarted()) {
            loader.stopLoading();
        }
        loader.setAdvice(description);
        loader.forceLoad();
    }

    public interface FeedbackCallback {
        void onSubmitResult(int errCode);
    }
}
