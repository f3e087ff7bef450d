package com.tencent.oma.push.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotifyServiceTest {

    @Test
    public void aPushedMessageReachesTheAppAsBroadcast() throws Exception {
        NotifyService service = Robolectric.setupService(NotifyService.class);
        Message message = Message.obtain(null, NotifyService.MSG_GOT);
        Bundle data = new Bundle();
        ArrayList<String> msgs = new ArrayList<String>();
        msgs.add("{\"url\":\"uto://client/index\"}");
        data.putStringArrayList("msgs", msgs);
        message.setData(data);
        new Messenger(service.onBind(new Intent())).send(message);

        Application app = RuntimeEnvironment.getApplication();
        Intent sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE".equals(intent.getAction())) {
                    sent = intent;
                }
            }
            Thread.sleep(10);
        }
        assertNotNull(sent);
        assertEquals("{\"url\":\"uto://client/index\"}", sent.getStringExtra("push_data"));
        assertEquals(app.getPackageName(), sent.getPackage());
    }
}
