package com.tencent.httpproxy.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/*!
 * @header 中转代理服务组件
 */
public interface IComponentManager {

    /**
     * @abstract 初始化组件（本接口必须先调用，才能执行其它操作。注意：本接口只可用主线程上执行。）
     *
     * @param uin 用户uin
     * @param cachepath 用户可读写的目录（SDCard）
     * @param filepath 用户不可读的目录（Non-SDCard）。用于存储p2p配置、数据库、密钥等敏感重要数据文件
     * @param context 上下文
     * @param userdata 从mp端获得的用户数据列表，
     *
     */
    int init(String uin, String cachepath, String filepath, Context context, ArrayList userdata);

    /**
     * @abstract 设置服务器下发的配置文件
     *
     * @param CgiConfig Cgi配置(由cgi返回)
     * @param FormatConfig 格式配置（支持格式、码率、清晰度需要由点播或推荐给出，跟清晰度、码率相关的服务器配置文件）
     */
    void setServerConfig(String CgiConfig, String FormatConfig,Context context);

    /*
     * @abstract 解除初始化，外部使用完毕后，需要做一次清理，以便释放资源。不再使用proxyservice时调用
     *
     */
    void deinit();

    /**
     * 	@abstract 设置用户COOKIE，网页版可能需要设置。
     */
    void setCookie(String cookie);

    /*
     * 	@abstract getvinfo数据上报，设置应用层接口事件与参数
     */
    void pushEvent(int eventCode, int errorCode);

    /**
     * Takes the four open-platform values as separate strings. IPlayManager declares the same
     * method with the same order.
     */
    void setOpenApi (String openid, String openkey, String pf, String pf_key);

    /*
     * @abstract 播放状态追踪记录
     */
    IQualityReport getQualityReport(int playType);
    /**
     * Takes the same playType argument as getQualityReport. DownloadConfig.setServerConfig calls
     * setServerConfig on this interface with a null FormatConfig.
     */
    ITimecostReport  getTimecostReport(int playType);

    /*
     * @abstract 有无P2P能力
     */
    boolean isExistP2P();

    /*
     * @abstract 有无non p2p 能力
     */
    boolean isExistNonP2P();

    /*
     * @abstract 返回DUT安装版本号
     */
    String getCurrentVersion();

    /*
     * @abstract 当前内部版本号,p2p版本，决定是否使用p2p
     */
    String getCurrentP2PProxyVersion();

    /*
     * @abstract 获取当前的加密版本
     */
    int getCkeyVer();

    /*
     * @abstract 设置当前是否打开手Q会员能力
     */
    void setQQIsVip(boolean isQQVip);

    /*
     * @abstract 设置beaconreport会员类型
     */
    void setUserData(List userdata);

    /*
     * @abstract 生成录像ID，需要保存录像播放记录时用此接口。
     */
    String makeRecordID(String vid, String url);

    /*
     * @abstract 获取当前是否优先P2P下载
     */
    boolean getMPreferP2P();

    /*
     * @abstract  应用 切到后台
     */
    void appToBack();
    /*
     * @abstract  应用 切到前台
     */
    void appToFront();

    void clearCache();
}
