package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.InvocationTargetException;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Builds the player core MediaPlayerManager chose: the system player (android.media.MediaPlayer)
 * or the self-developed one over the native core. The latter is found by reflection, like the ad
 * implementations in VideoAdFactory; when it or its native core is absent the failure goes to the
 * caller unchanged (undeclared).
 */
public class PlayerBaseFactory {

    public static IPlayerBase CreateSystemMediaPlayer(Context context, Handler handler, IVideoViewBase view) {
        return new SystemMediaPlayer(context, handler, view);
    }

    public static IPlayerBase CreateSelfDevelopedMediaPlayer(Context context, Handler handler, IVideoViewBase view) {
        try {
            Class<?> cls = Class.forName("com.tencent.qqlive.mediaplayer.player.SelfMediaPlayerAdapter"); // 反射机制
            return (IPlayerBase) cls.getConstructor(Context.class, Handler.class, IVideoViewBase.class)
                    .newInstance(context, handler, view);
        } catch (InvocationTargetException e) {
            // the constructor's own failure goes on as it was thrown
            throw rethrow(e.getCause());
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    // Rethrows the given throwable unchanged, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
