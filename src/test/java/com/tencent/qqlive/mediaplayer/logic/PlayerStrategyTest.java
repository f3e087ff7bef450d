/*
 * Robolectric tests of how PlayerStrategy picks a player core and a decoder order. The first test
 * expects, in this runtime, that the self-developed player reports unavailable, that selection
 * returns 1 and that the factory's create call throws. The second test checks that the decoder
 * codes come from MediaPlayerConfig's static test list, minus the entry the omx blacklist rules
 * out for the current model. That test overwrites two static strings and restores them in a
 * finally block, so later tests see the config unchanged.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.player.PlayerBaseFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Which player core plays: the self-developed one only over its native core, with the decoders the config allows. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStrategyTest {

    @Test
    public void withoutTheNativeCoreTheSystemPlayerPlaysAndTheSelfPlayerCannotBeMade() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PlayerStrategy.isSelfPlayerAvailable(context));
        assertEquals(1, PlayerStrategy.selectPlayer(context, new TVK_PlayerVideoInfo(), "hd", 6));
        try {
            // The catch takes any Exception, so the message check is what ties the failure to
            // getting the player instance rather than to some other error.
            PlayerBaseFactory.CreateSelfDevelopedMediaPlayer(context, new Handler(Looper.getMainLooper()), null);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("get player instance failed"));
        }
    }

    @Test
    public void decodersFollowTheConfigsTestListWithoutTheBlacklistedOnes() {
        String list = MediaPlayerConfig.PlayerConfig.ha_test_list;
        String omx = MediaPlayerConfig.PlayerConfig.ha_omx_blacklist;
        MediaPlayerConfig.PlayerConfig.ha_test_list = "ha_mediacodec, ha_omx,ha_software,ha_unknown";
        // The unrelated model placed before the device's own model makes the blacklist match only
        // if it is split on commas, not compared as one string.
        MediaPlayerConfig.PlayerConfig.ha_omx_blacklist = "x1," + Build.MODEL;
        try {
            // Of the four entries, which include a space after a comma and an unknown name, only
            // two codes are expected back, in this order.
            assertEquals(Arrays.asList(4, 1), PlayerStrategy.getHarewareAccelerationStrategy(RuntimeEnvironment.getApplication(), 0));
        } finally {
            MediaPlayerConfig.PlayerConfig.ha_test_list = list;
            MediaPlayerConfig.PlayerConfig.ha_omx_blacklist = omx;
        }
    }
}
