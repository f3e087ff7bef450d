// Stand-in for the player SDK's factory of its built-in control UI. The app draws its own
// controls: no built-in UI is made (every caller checks for null).
package com.tencent.qqlive.mediaplayer.uicontroller.api;

import android.content.Context;

public class UIFactoryCreate {
    public static IUIController createMediaController(Context context) {
        return null;
    }
}
