package com.tencent.qqlive.mediaplayer.bullet.data;

/** The config of scene 10 (operators' comments); it starts from the base defaults. */
public class SceneConfig extends BaseConfig {
}
