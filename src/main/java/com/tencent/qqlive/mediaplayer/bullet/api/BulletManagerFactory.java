/*
 * Builds a bullet-comment manager for a given display type by loading BulletController through
 * reflection and calling its (Context, boolean) constructor. The boolean is false for the surface
 * type and true for the texture type. The result is null when PlayerStrategy disables bullets, for
 * TYPE_NONE, for any unknown type, or when loading or construction throws; failures are logged.
 */
package com.tencent.qqlive.mediaplayer.bullet.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.lang.reflect.Constructor;

public class BulletManagerFactory {
    /* 弹幕类型 */
    public static final int TYPE_NONE = 0;         // 不展示
    public static final int TYPE_SURFACE_BULLET = 1;// surfaceView版弹幕
    public static final int TYPE_TEXTURE_BULLET = 2;// textureview版弹幕

    public static IBulletManager createBulletManager(final Context context, final int type)
    {
        IBulletManager bulletManager = null;
        // When bullets are switched off, no type is considered and null is returned.
        if(!PlayerStrategy.BULLET_ENABLE)
            return bulletManager;
        switch (type)
        {
            case TYPE_NONE:
                break;
            case TYPE_SURFACE_BULLET:
            {
                try
                {
                    // The class is looked up by name at run time, so a missing class or
                    // constructor surfaces as an exception caught below rather than as a build
                    // error.
                    Class<?> classBulletController = Class.forName("com.tencent.qqlive.mediaplayer.bullet.BulletController");
                    Constructor<?> constructor = classBulletController.getConstructor(Class.forName("android.content.Context"), boolean.class);
                    bulletManager = (IBulletManager) constructor.newInstance(context, false);
                }catch (Throwable throwable)
                {
                    // Any Throwable, including linkage errors, is logged and leaves the result
                    // null.
                    LogUtil.printTag("", 0, 10, "MediaPlayerMgr", "createBulletManager failed, " + throwable.toString());
                }
                break;
            }
            case TYPE_TEXTURE_BULLET:
            {
                try
                {
                    Class<?> classBulletController = Class.forName("com.tencent.qqlive.mediaplayer.bullet.BulletController");
                    Constructor<?> constructor = classBulletController.getConstructor(Class.forName("android.content.Context"), boolean.class);
                    // Same construction as the surface case, differing only in passing true.
                    bulletManager = (IBulletManager) constructor.newInstance(context, true);
                }catch (Throwable throwable)
                {
                    LogUtil.printTag("", 0, 10, "MediaPlayerMgr", "createBulletManager failed, " + throwable.toString());
                }
                break;
            }
        }

        // Callers must handle null, which covers disabled, unknown type and failed construction
        // alike.
        return bulletManager;
    }
}
