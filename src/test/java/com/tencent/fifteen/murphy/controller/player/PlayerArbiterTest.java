/*
 * Drives a PlayerArbiter with Android broadcasts and page events, and records the ids of the
 * events it publishes through a stub EventHub listener. The first test hands it a PlayerInfo
 * around a proxy player that reports playing, then sends screen-off and user-present broadcasts.
 * The second sends event 20006 before any PlayerInfo and expects nothing to come out.
 */
package com.tencent.fifteen.murphy.controller.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.fifteen.murphy.view.player.PlayerInfo;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs on the plain Android Application, so the app's own application class does not start for
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerArbiterTest {

    @Test
    public void screenOffPausesPlaybackAndUnlockResumesIt() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerArbiter arbiter = new PlayerArbiter(context);
        final List<Integer> posted = new ArrayList<Integer>();
        arbiter.setListener(new EventHub() {
            @Override
            public void publishEvent(Event event) {
                posted.add(event.getId());
            }
        });
        // A player that reports it is playing.
        TVK_IMediaPlayer playing = (TVK_IMediaPlayer) Proxy.newProxyInstance(TVK_IMediaPlayer.class.getClassLoader(),
                new Class[] {TVK_IMediaPlayer.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Every method but isPlaying returns null, so the test holds only while
                        // the arbiter calls nothing else on the player that has a primitive
                        // result, since unboxing null would throw NullPointerException.
                        return "isPlaying".equals(method.getName()) ? Boolean.TRUE : null;
                    }
                });
        arbiter.onEvent(Event.create(1, new PlayerInfo(playing)));

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Robolectric delivers the broadcast on the main looper, so idling it runs the receiver
        // before the next broadcast is sent; the expected order [10001, 10000] relies on this.
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(10001, 10000), posted);
    }

    @Test
    public void aPagePauseBeforeThePlayerInfoPostsNoPause() {
        PlayerArbiter arbiter = new PlayerArbiter(RuntimeEnvironment.getApplication());
        final List<Integer> posted = new ArrayList<Integer>();
        arbiter.setListener(new EventHub() {
            @Override
            public void publishEvent(Event event) {
                posted.add(event.getId());
            }
        });
        arbiter.onEvent(Event.create(20006));
        assertEquals(new ArrayList<Integer>(), posted);
    }
}
