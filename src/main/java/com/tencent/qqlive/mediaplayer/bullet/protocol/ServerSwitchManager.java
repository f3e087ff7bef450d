package com.tencent.qqlive.mediaplayer.bullet.protocol;

/**
 * Gives the server the next request goes to, as NACManager has chosen it.
 */
public class ServerSwitchManager {
    private static final ServerSwitchManager instance = new ServerSwitchManager();

    public static ServerSwitchManager getInstance() {
        return instance;
    }

    public ServerInfo getServerInfo() {
        return NACManager.getInstance().getServer();
    }

    /** A server address; mNACState 1 is a domain (resolved when sent), 2 the fixed address, 3 one of the list. */
    public static class ServerInfo {
        public String mServerIp;
        public String mServerPort;
        public int mNACState;

        public ServerInfo(String ip, String port, int nacState) {
            mServerIp = ip;
            mServerPort = port;
            mNACState = nacState;
        }
    }
}
