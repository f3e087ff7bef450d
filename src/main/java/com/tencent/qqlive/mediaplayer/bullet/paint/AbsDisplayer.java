package com.tencent.qqlive.mediaplayer.bullet.paint;

/**
 * 负责绘制弹幕的渲染器必须继承AbsDisplayer
 */
public abstract class AbsDisplayer implements IDisplayer {

    /**
     * 设置渲染相关的附加数据
     */
    public abstract void setExtraData(Object data);

    /**
     * 获取渲染相关的附加数据
     */
    public abstract Object getExtraData();
}
