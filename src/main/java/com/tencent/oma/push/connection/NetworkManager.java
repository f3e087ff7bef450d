/*
 * Keeps one push channel running, either a socket push connection or HTTP polling, and picks it
 * from the device's network type as connectivity changes. Construction registers a connectivity
 * broadcast receiver. start(Context) reads the current network state and starts the socket
 * service; on mobile it passes connectCallback, so a failed socket connect falls back to
 * HttpPullService. Either service reports repeated failure through closeCallback, which tears both
 * down and schedules a new start on the single-thread executor 2 s later. The service fields are
 * read and written under the manager's monitor. stop(Context) unregisters the receiver and shuts
 * the executor down, which drops pending restarts.
 */
package com.tencent.oma.push.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.MessageListener;
import com.tencent.oma.push.PushConfig;
import com.tencent.oma.push.Utils;
import com.tencent.oma.push.message.RegisterRequestEx;

import java.net.InetSocketAddress;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkManager {
    private final MessageListener listener;
    private NetStateChangeReceiver netStateReceiver;
    /**
     * Written only by start(State); stateChange compares each incoming state against it, and
     * branches that call startServiceAsync update it once the delayed start runs.
     */
    private volatile State state;
    private SocketPushService socketService = null;
    private HttpPullService pullService = null;
    /**
     * socket连接结果回调
     */
    private SocketPushService.ConnectCallback connectCallback = new SocketPushService.ConnectCallback() {
        @Override
        public void onSuccess() {
            Log.i("Although net state is mobile, successfully connect with socket ");
        }

        @Override
        public void onError() {
            Log.i("connect with socket error ,try to pull instead");
            stopSocketService();
            startPullService();
        }
    };
    /**
     * 网络连接重试三次不成功之后的回调
     */
    private CloseCallback closeCallback = new CloseCallback() {
        @Override
        public void onClose() {
            Log.i("connection is closed ,schedule to restart it again");
            NetworkManager.this.stopService();

            if (scheduledTask != null && !scheduledTask.isDone()) {
                Log.d("Delete previous task");
                scheduledTask.cancel(false);
            }

            NetworkManager.this.startServiceAsync();
        }
    };

    /**
     * 300000 ms is 5 minutes between pulls.
     */
    private static final int PULL_INTERVAL_IN_MILL = 300000; //5分钟pull一次
    private ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);
    final Context context;
    /**
     * The most recently scheduled delayed start; closeCallback cancels it before queuing a new
     * one.
     */
    ScheduledFuture scheduledTask;

    private enum State {
        WIFI, MOBILE, UNAVAILABLE, UNKNOWN

    }

    public class NetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When EXTRA_NO_CONNECTIVITY is true the state becomes UNAVAILABLE. Otherwise the
            // state is re-read from ConnectivityManager, and the other intent extras are only
            // logged.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean noConnectivity =
                        intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    stateChange(State.UNAVAILABLE);
                } else {
                    State state = getNetState(context);
                    stateChange(state);
                    NetworkInfo networkInfo =
                            intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    NetworkInfo otherNetwork =
                            intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                    String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
                    boolean isFailover =
                            intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

                    StringBuilder sb = new StringBuilder();
                    if (networkInfo != null) {
                        sb.append("extra network info : ");
                        sb.append(networkInfo.getTypeName()).append(", ").append(networkInfo.getSubtypeName()).append(";");
                    }
                    if (otherNetwork != null) {
                        sb.append("other network info : ");
                        sb.append(otherNetwork.getTypeName()).append(", ").append(otherNetwork.getSubtypeName()).append(";");
                    }
                    if (reason != null) {
                        sb.append("reason : ").append(reason);
                    }
                    sb.append(";is failover : ").append(isFailover);
                    Log.d(sb.toString());
                }
            }
        }
    }

    public NetworkManager(Context context, MessageListener listener) {
        this.context = context;
        this.listener = listener;
        registerNetworkChangeReceiver(context);
    }


    private void registerNetworkChangeReceiver(Context context) {
        // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION, which onReceive
        // checks again.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        netStateReceiver = new NetStateChangeReceiver();
        context.registerReceiver(netStateReceiver, filter);
    }

    /**
     * Starting the socket also stops any pull service, so at most one channel runs. A null
     * callback, used on WiFi, gives no fallback to polling.
     */
    private synchronized void startSocketService(SocketPushService.ConnectCallback callback) {
        if (socketService == null) {
            Log.i("try to start socket service");
            socketService = new SocketPushService(this, closeCallback, listener);
            socketService.startService(callback);
            stopPullService();
        } else {
            Log.d("socket service is already running");
        }
    }

    final synchronized void stopSocketService() {
        if (socketService != null) {
            Log.d("Try to stop socket service");
            socketService.stopService();
        }
        socketService = null;
    }

    private synchronized boolean isSocketServiceAlive() {
        return socketService != null;
    }

    private synchronized boolean isPullServiceAlive() {
        return pullService != null;
    }

    /**
     * With no pull URL configured, a full start is retried in 240000 ms (4 minutes), which
     * re-reads the network state. stopSocketService runs in both branches, so the socket never
     * runs alongside polling.
     */
    final synchronized void startPullService() {
        if (pullService == null) {
            Log.i("start http pull service");
            String pullUrl = getPullUrl();
            if (pullUrl == null) {
                Log.i("http pull url is null,can't start pull service");
                startServiceAsync(4 * 60 * 1000 );
            } else {
                pullService = new HttpPullService(pullUrl, PULL_INTERVAL_IN_MILL, listener, closeCallback);
                pullService.startService();
            }
            stopSocketService();
        } else {
            Log.d("pull service is already running");
        }

    }

    private synchronized void stopPullService() {
        if (pullService != null) {
            Log.d("Try to stop pull service");
            pullService.stopService();
        }
        pullService = null;
    }

    /**
     * Used for UNKNOWN and UNAVAILABLE networks and by closeCallback before a restart.
     */
    final synchronized void stopService() {
        stopSocketService();
        stopPullService();
    }

    final synchronized void startServiceAsync() {
        startServiceAsync(2000);
    }

    /**
     * Returns early once stop has shut the executor down, since schedule would then throw
     * RejectedExecutionException. The task checks again under the monitor because stop may run
     * between scheduling and execution.
     */
    private synchronized void startServiceAsync(long delay) {
        if (executor.isShutdown()) {
            return;
        }
        scheduledTask = executor.schedule(new Runnable() {
            @Override
            public void run() {
                Log.d("start service in executor");
                synchronized (NetworkManager.this) {
                    if (!executor.isShutdown()) {
                        start(context);
                    }
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Replaces an executor shut down by an earlier stop, so start can follow stop.
     */
    public synchronized void start(Context context) {
        if (executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        State newState = getNetState(context);
        start(newState);
    }

    /**
     * UNKNOWN and UNAVAILABLE stop both channels instead of trying to connect.
     */
    private synchronized void start(State newState) {
        this.state = newState;
        switch (state) {
            case WIFI:
                startSocketService(null);
                break;
            case MOBILE:
                startSocketService(connectCallback);
                break;
            case UNKNOWN:
            case UNAVAILABLE:
                Log.d("network is not available,stop network service");
                stopService();
                break;
        }
    }

    public synchronized void stop(Context context) {
        if (netStateReceiver != null) {
            context.unregisterReceiver(netStateReceiver);
            netStateReceiver = null;
        }
        stopService();
        executor.shutdownNow();
    }

    /**
     * 网络状态改变时操作:<br/>
     * 1)当前网络为wifi,切换为2G/3G网络时,不启动socket连接。<br/>
     * 2)当前网络为2G/3G,切换为wifi网络时,停止轮询并启动socket连接。<br/>
     * 3)当前网络不可用,切换为wifi, 尝试进行心跳。<br/>
     * 4)当前网络不可用,切换为2G/3G, 尝试进行心跳。<br/>
     *
     * @param newState 新网络状态。
     */
    public synchronized void stateChange(State newState) {
        // Example: the state is MOBILE with polling running when WiFi arrives; polling stops, and
        // 2 s later start runs the socket with no fallback. A change from WiFi to mobile leaves
        // the socket as it is, and an unavailable network does nothing here.
        switch (newState) {
            case WIFI:
                if (state == State.UNAVAILABLE || state == State.UNKNOWN) {
                    Log.d("network come to life");
                    start(newState);
                } else if (state == State.MOBILE && isPullServiceAlive()) {
                    Log.d("state change from mobile to wifi");
                    stopPullService();
                    startServiceAsync();
                } else if (state == State.MOBILE && (pullService == null)) {
                    Log.d("state change from mobile to wifi, and pull service isn't running, start socket service");
                    startServiceAsync();
                }
                break;
            case MOBILE:
                if (state == State.UNAVAILABLE || state == State.UNKNOWN) {
                    Log.d("network come to life");
                    start(newState);
                }
                break;
            case UNKNOWN:
            case UNAVAILABLE:
                Log.d("network state change to un-available,do nothing");
                break;
        }
    }


    /**
     * Host and port are read from PushConfig on each call, so a changed config applies to the next
     * connection.
     */
    public static InetSocketAddress getRemoteAddress() {
        Log.d(String.format("[host:%s][port:%d]", PushConfig.getHost(), PushConfig.getPort()));
        return new InetSocketAddress(PushConfig.getHost(), PushConfig.getPort());
    }

    /**
     * Returns null when the pull host is empty or the port is 0. The auth parameter is the current
     * epoch time in ms, so each call builds a new URL, while an HttpPullService keeps the one it
     * was created with for every pull.
     */
    static String getPullUrl() {
        if (PushConfig.getPullHost().isEmpty() || PushConfig.getPullPort() == 0) {
            return null;
        } else {
            long auth = System.currentTimeMillis();
            String url = String.format("http://%s:%s/push/conn?bid=%s&did=%s&auth=%s&uin=%s",
                    PushConfig.getPullHost(), String.valueOf(PushConfig.getPullPort()),
                    PushConfig.getBid(), PushConfig.getDeviceId(),
                    String.valueOf(auth), PushConfig.getUin());
            Log.d("pull url : " + url + ",host:" + PushConfig.getPullHost() + ",port:" + PushConfig.getPullPort());
            return url;
        }
    }

    /**
     * Ethernet maps to WIFI, so it gets a socket with no fallback. WiFi or mobile that is neither
     * connected nor connecting falls through to UNKNOWN, as do other network types.
     */
    private static State getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return State.UNAVAILABLE;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return State.UNAVAILABLE;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            if (networkInfo.isConnectedOrConnecting()) {
                Log.d("wifi is available ");
                return State.WIFI;
            }
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.isConnectedOrConnecting()) {
                Log.d("mobile is available");
                return State.MOBILE;
            }
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            if (networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
                Log.d("ethernet is available");
                return State.WIFI;
            }
        } else {
            Log.d("unknown network");
            return State.UNKNOWN;
        }
        return State.UNKNOWN;
    }

    /**
     * The bid is parsed as a short and the uin as a long; a non-numeric or out-of-range value
     * throws NumberFormatException.
     */
    public RegisterRequestEx getRegisterRequest() {
        RegisterRequestEx.MessageBuilder builder = new RegisterRequestEx.MessageBuilder();
        builder.bizType(Short.parseShort(PushConfig.getBid())).devId(PushConfig.getDeviceId()).userId(Long.parseLong(PushConfig.getUin())).appVersion(Utils.getAppVersion(context))
                .netState(Utils.getNetworkClassEnum(context)).omgId(PushConfig.getOmgId())
                .pushSwitch(PushConfig.getPushSwitch());
        return builder.build();
    }

}
