/*
 * Turns each broadcast push message into one posted notification. The notification id and the tap
 * intent's request code both come from the raw message text. Payloads that are not JSON objects
 * are logged and dropped.
 */
package com.tencent.fifteen.push.oma;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NotifyService's broadcast of a push message ("push_data": {"title", "content", "url"}) becomes a
 * notification; tapping it opens HomeActivity with the message's url as addr_url, the way a deep
 * link does (SplashActivity.openHomeActivity), and HomeActivity opens that page.
 */
public class OmaPushReceiver extends BroadcastReceiver {

    /**
     * Channel id for Android O and later; the channel shows the app name.
     */
    private static final String CHANNEL = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("push_data");
        JSONObject message;
        try {
            // String.valueOf turns a missing extra into the text null, which is not a JSON object,
            // so parsing throws and the method returns before data.hashCode() below.
            message = new JSONObject(String.valueOf(data));
        } catch (JSONException e) {
            Logger.e("OmaPushReceiver", "not a push message: " + data);
            return;
        }
        // Equal texts share an id, so a repeated message replaces its earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes the matching PendingIntent's extras.
        int id = data.hashCode();
        Intent open = new Intent(context, HomeActivity.class);
        // optString gives an empty string for a missing key, so the url, title and text are never
        // null.
        open.putExtra("addr_url", message.optString("url"));
        open.putExtra("from_open_activity", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent tap = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist only from Android O; creating an existing channel again does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(message.optString("title"))
                .setContentText(message.optString("content"))
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
