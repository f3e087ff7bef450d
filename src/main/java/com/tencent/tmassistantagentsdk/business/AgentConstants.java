package com.tencent.tmassistantagentsdk.business;

public class AgentConstants {

    /** The app store's own package, the one YYBDownloaderManager fetches when it is missing. */
    public static final String MYAPP_PACKAGE_NAME = "com.tencent.android.qqdownloader";
}
