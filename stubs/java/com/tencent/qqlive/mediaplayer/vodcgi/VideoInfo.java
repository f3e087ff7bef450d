// Stand-in for the player SDK's getvinfo result (vodcgi.VideoInfo): only its nested logo-info type is named
// by the app (IGetvinfoResult.getLogoInfo); the getvinfo CGI cannot be had here.
package com.tencent.qqlive.mediaplayer.vodcgi;

public class VideoInfo {
    public static class logoInfo {
    }
}
