/*
 * Process-wide singleton that picks the server address callers should use. It moves among three
 * states: the domain address, a list fetched through NACServerInfoModel, and a fixed IP. Load
 * results reported to onLoadFinish move the state along through nextServer. A successful non-empty
 * list fetch switches to the list state, and network connect or change events start a new fetch.
 * Every write to curState holds the NACManager class monitor. lastChangeTime lets onLoadFinish
 * ignore results whose time is not later than the last switch.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.tencent.qqlive.mediaplayer.bullet.BaseModel;
import com.tencent.qqlive.mediaplayer.bullet.NACServerInfoModel;
import com.tencent.qqlive.mediaplayer.network.APN;
import com.tencent.qqlive.mediaplayer.network.NetworkMonitor;

public class NACManager{
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NACManager instance;
    NACServerInfoModel serverInfoModel;
    
    /**
     * Field initializers, including connectivityChangeListener, run before this body, so the
     * listener registered here is non-null.
     */
    private NACManager(){
        NetworkMonitor.getInstance().register(connectivityChangeListener);
    }
    
    public static NACManager getInstance(){
        if (instance == null)
            synchronized(NACManager.class){
                if (instance == null)
                    instance = new NACManager();
            }
        return instance;
    }
    
    /**
     * The first call creates the model and hooks iModeListener; each call starts a new load.
     */
    public void requestServerList(){
        if (serverInfoModel == null){
            serverInfoModel = new NACServerInfoModel();
            serverInfoModel.register(iModeListener);
        }
        
        serverInfoModel.loadData();
    }
    
    // The setting "fifteen.bulletServer" ("host:port") points the domain, the fixed address and the
    // port of the listed servers elsewhere; without it the code's own values stay.
    private static final String SETTING = System.getProperty("fifteen.bulletServer");
    /**
     * With the setting, the host is the text before the first colon and the port the text after
     * it, e.g. "h:8080" gives host "h" and port "8080".
     */
    public static final String PORT = SETTING == null ? "80" : SETTING.substring(SETTING.indexOf(':') + 1);
    private ServerSwitchManager.ServerInfo mDominServerInfo = new ServerSwitchManager.ServerInfo(
            SETTING == null ? "server.example" : SETTING.substring(0, SETTING.indexOf(':')), PORT, 1);
    /**
     * When the setting is present, the domain entry and the fixed-IP entry share the same host.
     */
    private final String fixIP = SETTING == null ? "203.0.113.25" : SETTING.substring(0, SETTING.indexOf(':'));
    private ServerSwitchManager.ServerInfo mFixIPServerInfo = new ServerSwitchManager.ServerInfo(fixIP, PORT, 2);
    RCServerListManager reServerListManager = new RCServerListManager();
    
    // 切换到固定ip之后, 不能马上切回去
    long lastChangeTime = 0;
    private boolean lastLoadSuc = false;
    
    /**
     * In rcServer, an exhausted list (getServer returns null) drops to fixIP and stamps the time,
     * so results from before the drop cannot advance it at once.
     */
    public ServerSwitchManager.ServerInfo getServer(){
        ServerSwitchManager.ServerInfo serverInfo = mDominServerInfo;
        synchronized(NACManager.class){
            if (curState == NACState.domin)
                serverInfo = mDominServerInfo;
            else if (curState == NACState.rcServer){
                serverInfo = reServerListManager.getServer();
                if (serverInfo == null){
                    serverInfo = mFixIPServerInfo;
                    curState = NACState.fixIP;
                    lastChangeTime = System.currentTimeMillis();
                }
            }else if (curState == NACState.fixIP){
                serverInfo = mFixIPServerInfo;
            }
        }
        return serverInfo;
    }
    
    /**
     * Ignores curState: returns the current list server if there is one, else the fixed IP.
     */
    public ServerSwitchManager.ServerInfo getIPServer(){
        ServerSwitchManager.ServerInfo serverInfo = mFixIPServerInfo;
        
        synchronized(NACManager.class){
            serverInfo = reServerListManager.getServer();
            if (serverInfo == null)
                serverInfo = mFixIPServerInfo;
        }
            
        return serverInfo;
    }
    
    enum NACState{
        domin, rcServer, fixIP
    }
    
    NACState curState = NACState.domin;
    /**
     * Cycles domin to rcServer, then through the list until reServerListManager.nextServer reports
     * none left, then fixIP, then back to domin; callers hold the class monitor.
     */
    private void nextServer(){
        if (curState == NACState.domin){
            curState = NACState.rcServer;
        }else if (curState == NACState.rcServer){
            if (!reServerListManager.nextServer()){
                curState = NACState.fixIP;
            }
        }else if (curState == NACState.fixIP){
            curState = NACState.domin;
        }
        lastChangeTime = System.currentTimeMillis();
    }
    
    /**
     * Decision by previous and current result: success then failure advances; failure then success
     * refetches the list; failure then failure advances; success then success does nothing.
     * lastLoadSuc is updated even when an old result is ignored.
     */
    public void onLoadFinish(long servTime, boolean loadSuc){
        synchronized(NACManager.class){
            if (servTime > lastChangeTime){
                if (lastLoadSuc){
                    if (!loadSuc)
                        nextServer();
                }else{
                    if (loadSuc){
                        requestServerList();
                    }else
                        nextServer();
                }
            }
            lastLoadSuc = loadSuc;
        }
    }
    
    private NetworkMonitor.ConnectivityChangeListener connectivityChangeListener = new NetworkMonitor.ConnectivityChangeListener() {
        @Override
        public void onConnected(APN apn) {
           requestServerList();
        }

        @Override
        public void onConnectivityChanged(APN curAPN, APN preAPN) {
            requestServerList();
        }

        // Disconnection changes nothing; the next connect event triggers a fetch.
        @Override
        public void onDisconnected(APN preAPN) {
        
        }
    };
    
    private BaseModel.IModelListener iModeListener = new BaseModel.IModelListener() {
        
        @Override
        public void onLoadFinish(BaseModel model, int errornumber, boolean isNeedRequestAgain, boolean isNeedKeepUpdate) {
            // Only error 0 with a non-empty list changes anything; any other result leaves the
            // state as it is.
            if (errornumber == 0){
                synchronized(NACManager.class){
                    if (serverInfoModel.getServerList() != null)
                        if (!serverInfoModel.getServerList().isEmpty()){
                            reServerListManager.setServerList(serverInfoModel.getServerList());
                            // Switches to the list from any state, including fixIP, restarting the
                            // cycle from the new list.
                            curState = NACState.rcServer;
                            lastChangeTime = System.currentTimeMillis();
                        }
                }
            }
        }
    };
}
