package com.tencent.fifteen.murphy.model.detail;

import android.content.Context;

import com.tencent.fifteen.murphy.model.base.ObservableModel;

/**
 * Result of posting a theme from the video detail page; VideoDetailController listens to it and
 * shows the outcome. Nothing sends a post through it yet.
 */
public class PostThemeModel extends ObservableModel {

    public PostThemeModel(Context context) {
        super();
    }
}
