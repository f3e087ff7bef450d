// Stand-in for the OMA push SDK's socket service (com.tencent.oma.push.connection.SocketPushService), which cannot be
// had. On its own thread it connects to the push server (NetworkManager.getRemoteAddress()), sends the register
// request as one JSON line and needs {"code":0} back; then each line is a message {"flag","seq","msg"} for the
// listener. A connection that fails before it is registered is reported to the callback when one is given (the
// NetworkManager then pulls instead); otherwise it is tried three times before closeCallback is called. The server
// replacement offers no push socket (its port speaks HTTP only), so there the register step fails.
package com.tencent.oma.push.connection;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.MessageListener;
import com.tencent.oma.push.message.PushRequest;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Collections;

public class SocketPushService {
    private static final int TIMEOUT = 10000, MAX_FAILURES = 3;

    public interface ConnectCallback {
        void onSuccess();

        void onError();
    }

    private final NetworkManager manager;
    private final CloseCallback closeCallback;
    private final MessageListener listener;
    private volatile boolean stopped;
    private volatile Socket socket;

    public SocketPushService(NetworkManager manager, CloseCallback closeCallback, MessageListener listener) {
        this.manager = manager;
        this.closeCallback = closeCallback;
        this.listener = listener;
    }

    public void startService(final ConnectCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve(callback);
            }
        }, "PushSocket");
        thread.setDaemon(true);
        thread.start();
    }

    public void stopService() {
        stopped = true;
        close();
    }

    private void serve(ConnectCallback callback) {
        for (int failures = 0; !stopped; ) {
            boolean registered = false;
            try {
                socket = new Socket();
                socket.connect(NetworkManager.getRemoteAddress(), TIMEOUT);
                socket.setSoTimeout(TIMEOUT);
                socket.getOutputStream().write(manager.getRegisterRequest().toLine().getBytes("UTF-8"));
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String reply = in.readLine();
                if (code(reply) != 0) {
                    throw new IOException("no push socket here, the server answered: " + reply);
                }
                registered = true;
                failures = 0;
                if (callback != null) {
                    callback.onSuccess();
                }
                socket.setSoTimeout(0);
                for (String line; (line = in.readLine()) != null; ) {
                    JSONObject json = new JSONObject(line);
                    listener.onReceive(Collections.singletonList(
                            new PushRequest((byte) json.optInt("flag"), json.optInt("seq"), json.optString("msg"))));
                }
            } catch (Exception e) {
                Log.e("push socket: " + e);
            } finally {
                close();
            }
            if (stopped) {
                return;
            }
            if (!registered && callback != null) {
                callback.onError();
                return;
            }
            if (++failures >= MAX_FAILURES) {
                closeCallback.onClose();
                return;
            }
        }
    }

    private static int code(String line) {
        try {
            return new JSONObject(line).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    private void close() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.e("push socket close: " + e);
            }
        }
    }
}
