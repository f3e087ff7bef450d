/*
 * Creates the player's ad components by reflection, so this class names the implementations only
 * as strings and holds no compile-time link to them. Each of the five Create methods loads one
 * implementation class and looks up its public constructor taking exactly (Context,
 * IVideoViewBase, Object). It invokes that constructor with the caller's arguments and casts the
 * instance to the requested interface. None of these methods throws: any failure is logged under
 * the shared tag and becomes a null return, which callers must check. initAdSdk separately pushes
 * the ad channel id into the ad SDK's configuration, also reflectively.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class VideoAdFactory {

	private static String TAG = "MediaPlayerMgr";

	/**
	 * Returns null instead of an instance when VideoPreAdImpl is absent, has no matching
	 * constructor, throws from its constructor, or does not implement IVideoPreAdBase; catching
	 * Throwable also covers class-loading errors such as NoClassDefFoundError.
	 */
	public static IVideoPreAdBase CreateVideoPreAdBase(Context context, IVideoViewBase videoViewBase, Object object) {

		IVideoPreAdBase videoAdBase = null;
		try {
			// getConstructor matches parameter types exactly, so the implementation must declare
			// its third parameter as Object itself; a constructor taking a narrower type would not
			// be found and the method would return null.
			@SuppressWarnings("rawtypes")
			Class adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoPreAdImpl"); // 反射机制

			// 1. 获取class对应的构造函数
			@SuppressWarnings("rawtypes")
			Constructor constructor = adClass.getConstructor(Class.forName("android.content.Context"),
					Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase"), Class.forName("java.lang.Object"));

			// 2.通过构造函数的newInstance方法来生成实例
			videoAdBase = (IVideoPreAdBase) constructor.newInstance(context, videoViewBase, object);

		} catch (Throwable c) {
			LogUtil.printTag("", 0, 10, TAG, "CreateVideoPreAdBase failed, " + c.toString());
		}

		return videoAdBase;
	}

	/**
	 * Same steps and the same null-on-failure rule as CreateVideoPreAdBase, applied to
	 * VideoMidAdImpl and the mid-roll interface.
	 */
	public static IVideoMidAdBase CreateVideoMidAdBase(Context context, IVideoViewBase videoViewBase, Object object) {

		IVideoMidAdBase videoAdBase = null;
		try {
			@SuppressWarnings("rawtypes")
			Class adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl"); // 反射机制

			// 1. 获取class对应的构造函数
			@SuppressWarnings("rawtypes")
			Constructor constructor = adClass.getConstructor(Class.forName("android.content.Context"),
					Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase"), Class.forName("java.lang.Object"));

			// 2.通过构造函数的newInstance方法来生成实例
			videoAdBase = (IVideoMidAdBase) constructor.newInstance(context, videoViewBase, object);

		} catch (Throwable c) {
			LogUtil.printTag("", 0, 10, TAG, "CreateVideoMidAdBase failed, " + c.toString());
		}

		return videoAdBase;
	}

	public static IIvbAdBase CreateVideoIvbAdBase(Context context, IVideoViewBase videoViewBase, Object object) {

		IIvbAdBase videoAdBase = null;
		try {
			@SuppressWarnings("rawtypes")
			Class adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoIvbAdImpl"); // 反射机制

			// 1. 获取class对应的构造函数
			@SuppressWarnings("rawtypes")
			Constructor constructor = adClass.getConstructor(Class.forName("android.content.Context"),
					Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase"), Class.forName("java.lang.Object"));

			// 2.通过构造函数的newInstance方法来生成实例
			videoAdBase = (IIvbAdBase) constructor.newInstance(context, videoViewBase, object);

		} catch (Throwable c) {
			LogUtil.printTag("", 0, 10, TAG, "CreateVideoIvbAdBase failed, " + c.toString());
		}

		return videoAdBase;
	}
	
	public static IVideoPauseAdBase CreateVideoPauseAdBase(Context context, IVideoViewBase videoViewBase, Object object) {

		IVideoPauseAdBase videoAdBase = null;
		try {
			@SuppressWarnings("rawtypes")
			Class adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoPauseAdImpl"); // 反射机制

			// 1. 获取class对应的构造函数
			@SuppressWarnings("rawtypes")
			Constructor constructor = adClass.getConstructor(Class.forName("android.content.Context"),
					Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase"), Class.forName("java.lang.Object"));

			// 2.通过构造函数的newInstance方法来生成实例
			videoAdBase = (IVideoPauseAdBase) constructor.newInstance(context, videoViewBase, object);

		} catch (Throwable c) {
			LogUtil.printTag("", 0, 10, TAG, "CreateVideoPauseAdBase failed, " + c.toString());
		}

		return videoAdBase;
	}
    
    public static IVideoPostrollAdBase CreateVideoPostrollAdBase(Context context, IVideoViewBase videoViewBase, Object object) {

        IVideoPostrollAdBase videoAdBase = null;
        try {
            @SuppressWarnings("rawtypes")
            Class adClass = Class.forName("com.tencent.qqlive.mediaplayer.videoad.VideoPostrollAdImpl"); // 反射机制

            // 1. 获取class对应的构造函数
            @SuppressWarnings("rawtypes")
            Constructor constructor = adClass.getConstructor(Class.forName("android.content.Context"),
                    Class.forName("com.tencent.qqlive.mediaplayer.view.IVideoViewBase"), Class.forName("java.lang.Object"));

            // 2.通过构造函数的newInstance方法来生成实例
            videoAdBase = (IVideoPostrollAdBase) constructor.newInstance(context, videoViewBase, object);

        } catch (Throwable c) {
            LogUtil.printTag("", 0, 10, TAG, "CreateVideoPostrollAdBase failed, " + c.toString());
        }

        return videoAdBase;
    }

	/**
	 * Does nothing unless the ad channel id is non-empty and PlayerStrategy.IS_USE_AD is set;
	 * otherwise it calls AppAdConfig.getInstance() reflectively and then setChid with that id on
	 * the returned object.
	 */
	public static void initAdSdk() {

		try {
			if(!TextUtils.isEmpty(PlayerStrategy.getAdChId()) && PlayerStrategy.IS_USE_AD) {
				Class<?> adConfig = Class.forName("com.tencent.ads.service.AppAdConfig");
				Method adConfigMethod = adConfig.getMethod("getInstance");
				// getInstance is looked up as a static method, so it is invoked with a null
				// receiver.
				Object instance = adConfigMethod.invoke(null);
				Method method = adConfig.getMethod("setChid", Class.forName("java.lang.String"));
				method.invoke(instance, PlayerStrategy.getAdChId());
			}
		} catch (Throwable e) {
			// Failures here, such as the ad SDK class being absent, are only logged, so callers
			// cannot tell whether the channel id was applied.
			LogUtil.printTag("", 0, 10, TAG, "initAdSdk: " + e.toString());
		}
	}
}
