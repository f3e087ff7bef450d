package com.tencent.fifteen.push.oma;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;
import com.tencent.oma.push.MessageListener;
import com.tencent.oma.push.PushConfig;
import com.tencent.oma.push.connection.NetworkManager;
import com.tencent.oma.push.message.PushRequest;
import com.tencent.oma.push.notify.NotifyService;
import com.tencent.oma.push.xiaomi.RegIdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the OMA push for this device. Push is keyed by the guid, so it starts only once the guid
 * is known; NotifyService (in its own push process) then hands the messages to the app.
 * Once NotifyService is bound, NetworkManager fetches the push server's messages (socket, else
 * pull) and each batch goes to NotifyService as MSG_GOT.
 */
public class OmaPushManager {

    private static boolean started = false;
    private static NetworkManager networkManager;
    private static final ServiceConnection connection = new NotifyServiceConnection();

    public static synchronized void start() {
        Context context = FifteenApplication.getAppContext();
        if (started || context == null || android.text.TextUtils.isEmpty(DeviceInfo.getGuid())) {
            return;
        }
        try {
            PushConfig.setHost(CgiUrls.getPushHost());
            PushConfig.setDeviceId(DeviceInfo.getGuid());
            context.startService(new Intent(context, NotifyService.class));
            context.bindService(new Intent(context, NotifyService.class), connection, Context.BIND_AUTO_CREATE);
            // MiPush is used on its maker's phones only; elsewhere this returns at once.
            RegIdManager.getInstance().registerThirdPushId(context);
            started = true;
        } catch (Exception e) {
            Logger.e("OmaPushManager", e);
        }
    }

    /**
     * The account changed: push starts again for the current one.
     */
    public static synchronized void refresh() {
        clearPushState();
        start();
    }

    public static synchronized void clearPushState() {
        Context context = FifteenApplication.getAppContext();
        if (started && context != null) {
            stopNetwork(context);
            RegIdManager.getInstance().stop(context);
            context.unbindService(connection);
            context.stopService(new Intent(context, NotifyService.class));
        }
        started = false;
    }

    private static synchronized void stopNetwork(Context context) {
        if (networkManager != null) {
            networkManager.stop(context);
            networkManager = null;
        }
    }

    private static class NotifyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // No binder, no one to hand messages to.
            if (service == null) {
                return;
            }
            synchronized (OmaPushManager.class) {
                Context context = FifteenApplication.getAppContext();
                if (started && networkManager == null) {
                    networkManager = new NetworkManager(context, new NotifyServiceSender(new Messenger(service)));
                    networkManager.start(context);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The push process ended; it is bound again when it comes back.
            stopNetwork(FifteenApplication.getAppContext());
        }
    }

    private static class NotifyServiceSender implements MessageListener {
        private final Messenger service;

        NotifyServiceSender(Messenger service) {
            this.service = service;
        }

        @Override
        public void onReceive(List<PushRequest> requests) {
            ArrayList<String> msgs = new ArrayList<String>();
            for (PushRequest request : requests) {
                msgs.add(request.getMsg());
            }
            Message message = Message.obtain(null, NotifyService.MSG_GOT);
            Bundle data = new Bundle();
            data.putStringArrayList("msgs", msgs);
            message.setData(data);
            try {
                service.send(message);
            } catch (RemoteException e) {
                Logger.e("OmaPushManager", e);
            }
        }
    }
}
