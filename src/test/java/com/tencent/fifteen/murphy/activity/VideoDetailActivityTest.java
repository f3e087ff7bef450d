package com.tencent.fifteen.murphy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video's detail page opens from its link with its stars and episodes; its player shows the licence error. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void detailPageShowsItsDataAndTheUnauthorisedErrorTip() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.getInstance().openPage(host, "tencentfifteen://client/video?cid=c_main&vid=v1");
        Intent next = shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        StringBuilder shown = new StringBuilder();
        TextView error = page.findViewById(R.id.error);
        for (int i = 0; i < 200 && !(shown.indexOf("第1期") >= 0 && error.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            shown.setLength(0);
            texts(page.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.indexOf("林夏") >= 0 && shown.indexOf("第1期") >= 0);
        assertTrue(error.isShown());
        assertEquals("视频地址无效，请稍后重试(123.105)", error.getText().toString());
        page.finish();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
