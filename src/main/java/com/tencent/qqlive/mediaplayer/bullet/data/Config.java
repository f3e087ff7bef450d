/*
 * Shares two static config objects, made when the class is first used, and picks one by scene
 * type.
 */
package com.tencent.qqlive.mediaplayer.bullet.data;

public class Config {
	/**
	 * Both instances read density and screen size from utils at creation, so those values need to
	 * be set before Config is first touched.
	 */
	private static BaseConfig baseConfig = new BaseConfig();
	private static SceneConfig sceneConfig = new SceneConfig();

	public static BaseConfig getConfig(int sceneType) {
		BaseConfig config;
		switch (sceneType) {
		// 场景10使用场景配置，其余使用基础配置
		case 10:
			config = sceneConfig;
			break;
		default:
			config = baseConfig;
			break;
		}
		return config;
	}
	
	/**
	 * Always returns the base instance, whatever scene type is in use.
	 */
	public static BaseConfig getBaseConfig() {
		return baseConfig;
	}
}
