package com.tencent.qqlive.mediaplayer.bullet.protocol;

import java.util.ArrayList;

/**
 * The server list NACRequest brought, walked one entry at a time: getServer() gives the current one
 * (null when the list is empty or used up), nextServer() moves on and says whether one is left.
 */
public class RCServerListManager {
    private ArrayList<ServerSwitchManager.ServerInfo> mList = new ArrayList<ServerSwitchManager.ServerInfo>();
    private int mIndex;

    public void setServerList(ArrayList<ServerSwitchManager.ServerInfo> list) {
        mList = new ArrayList<ServerSwitchManager.ServerInfo>(list);
        mIndex = 0;
    }

    public ServerSwitchManager.ServerInfo getServer() {
        return mIndex < mList.size() ? mList.get(mIndex) : null;
    }

    public boolean nextServer() {
        if (mIndex < mList.size()) {
            mIndex++;
        }
        return mIndex < mList.size();
    }
}
