package com.tencent.qqlive.mediaplayer.config;

/**
 * UI settings of the player SDK. The app draws its own controls, so by default the SDK shows no
 * built-in controller.
 */
public class UIconfig {
    public static UIconfig mCurrentConfig = new UIconfig();

    public boolean mHaveController = false;
}
