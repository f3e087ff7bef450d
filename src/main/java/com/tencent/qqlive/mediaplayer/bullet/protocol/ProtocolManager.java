/*
 * Sends serialized request structs over HTTP on a shared pool of 20 worker threads and routes each
 * finished task back to the listener that asked for it. A single, lazily created instance owns the
 * HTTP client, the executor, and a concurrent map of records that pair a task with its listener.
 * sendRequest fills the map and submits the task, and onNetWorkFinish or cancelRequest removes
 * entries. Network monitor callbacks reset the shared HTTP client when a connection comes up or
 * changes.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.ResponseHead;
import com.tencent.qqlive.mediaplayer.network.APN;
import com.tencent.qqlive.mediaplayer.network.NetworkMonitor;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProtocolManager implements INetWorkListener, NetworkMonitor.ConnectivityChangeListener {
    /**
     * Holds an integer flag value that sendRequest passes to the task as an int.
     */
    public static enum AutoFlag {
        Unknown(0),
        Manual(1),
        Auto(2);
        
        public final int value;

        private AutoFlag(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Cached once because values() returns a fresh array on every call.
         */
        private static final AutoFlag[] values = values();

        /**
         * Searches the three constants in order; any number with no match, such as 5, yields
         * Unknown rather than null or an exception.
         */
        public static AutoFlag valueOf(int n) {
            for (AutoFlag oi : values) {
                if (oi.value == n) {
                    return oi;
                }
            }
            return Unknown;
        }
    }

    static final int MAX_RUNNING_THREAD = 20;
    /**
     * Shared counter guarded by the class lock in createRequestId.
     */
    static int mRequestId = 1;
    private static ProtocolManager _instance;

    private ApiHttpClient mHttpClient;
    protected ExecutorService mExecutors;
    protected ConcurrentHashMap mRequetMap;

    /**
     * Creates the instance under the class lock, so concurrent first callers get the same object
     * and the constructor registers with the network monitor only once.
     */
    public static synchronized ProtocolManager getInstance() {
        if (_instance == null) {
            _instance = new ProtocolManager();
        }
        return _instance;
    }

    /**
     * Increments before returning, so the first call returns 2. Past Integer.MAX_VALUE the counter
     * wraps to negative values and is set back to 1 only on reaching 0, so 0 itself is never
     * returned.
     */
    public static synchronized int createRequestId() {
        mRequestId = mRequestId + 1;
        if (mRequestId == 0) {
            mRequestId = 1;
        }
        return mRequestId;
    }

    private ProtocolManager() {
        mHttpClient = new ApiHttpClient();
        mExecutors = Executors.newFixedThreadPool(MAX_RUNNING_THREAD);
        mRequetMap = new ConcurrentHashMap();
        // Registration makes this instance receive the connectivity callbacks below.
        NetworkMonitor.getInstance().register(this);
    }

    public int sendRequest(int cmd, JceStruct req, IProtocolListener iProtocolListener) {
        return sendRequest(cmd, -1, req, iProtocolListener);
    }

    public int sendRequest(int cmd, AutoFlag flag, JceStruct req, IProtocolListener iProtocolListener) {
        return sendRequest(cmd, -1, flag, req, iProtocolListener);
    }

    public int sendRequest(int cmd, int appid, JceStruct req,
                           IProtocolListener iProtocolListener) {
        return sendRequest(cmd, appid, AutoFlag.Unknown, req, iProtocolListener);
    }

    /**
     * A null request returns -1 without creating or submitting a task; otherwise the caller's
     * cmdId is returned, not the task id.
     */
    public int sendRequest(int cmdId, int appId, AutoFlag isAuto, JceStruct req,
                           IProtocolListener iProtocolListener) {
        int cmdTaskId = cmdId;

        if (req == null) {
            return -1;
        }

        NetWorkTask task = createNetWorkTask(cmdTaskId, req);

        task.setCmdId(appId);
        task.setIsAuto(isAuto.getValue());


        ProtocolRequestStruct pr = new ProtocolRequestStruct();
        pr.mIProtocolListener = iProtocolListener;
        pr.mNetWorkTask = task;

        // The record is stored before submission, so it is already in the map when a worker thread
        // starts the task.
        mRequetMap.put(task.getTaskId(), pr);
        mExecutors.submit(task);
        return cmdId;
    }

    /**
     * Once the entry is removed here, a later finish callback with the same id finds nothing and
     * calls no listener.
     */
    public void cancelRequest(int cmdId) {
        ProtocolRequestStruct pr = (ProtocolRequestStruct) mRequetMap
                .remove(cmdId);
        if (pr != null) {
            pr.mNetWorkTask.cancelTask();
        }
    }

    /**
     * Reads the server from ServerSwitchManager when the task is created, so each task keeps the
     * server that was current when it was queued; the header map starts empty.
     */
    private NetWorkTask createNetWorkTask(int cmd, JceStruct req) {
        ServerSwitchManager.ServerInfo server = ServerSwitchManager.getInstance().getServerInfo();
        NetWorkTask task = new NetWorkTask(mHttpClient, server, cmd);
        task.setCmdRequest(req);
        task.setINetWorkListener(this);

        HashMap<String, String> headers = new HashMap<String, String>();
        task.setHttpHeaders(headers);
        return task;
    }

    /**
     * remove makes delivery one-shot: an entry already cancelled or finished produces no listener
     * call and no log report, and a null listener is skipped while the report still runs.
     */
    public void onNetWorkFinish(NetWorkTask task, int cmdId, int errCode, JceStruct req, ResponseHead head, JceStruct rsp) {
        ProtocolRequestStruct pr = (ProtocolRequestStruct) mRequetMap.remove(cmdId);
        if (pr != null) {
            if (pr.mIProtocolListener != null) {
                pr.mIProtocolListener.onProtocoRequestFinish(cmdId, errCode, req, rsp);
            }
            reportLog(task, cmdId, errCode, req, rsp);
        }
    }

    private void reportLog(NetWorkTask task, int cmdId, int errCode, JceStruct req, JceStruct rsp) {
        if (rsp != null && req != null && ProtocolPackage.getErrCodeFromObject(rsp) != 0) {
        }
    }

    public void onConnected(APN newApn) {
        // The HTTP client is reset on each connect and on each connectivity change; a disconnect
        // leaves it untouched.
        mHttpClient.reset();
    }

    public void onDisconnected(APN oldApn) {
    }

    public void onConnectivityChanged(APN oldApn, APN newApn) {
        mHttpClient.reset();
    }
}
