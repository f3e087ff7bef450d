package com.tencent.httpproxy.api;

import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.util.ArrayList;

/*!
 * @header getvinfo收到的结果接口
 */
public interface IGetvinfoResult {

    /*!
     * @abstract 此次Vinfo请求是否成功，若不成功，getErrorCode()可以返回错误码。
     */
    boolean isSuccess();

    /*!
     * @abstract 返回错误码
     */
    int getErrorCode();

    /*!
     * @abstract 获取视频xml文件内容。如果失败，返回null。
     */
    String getXml();

    /*!
     * @abstract 得到此次Vinfo请求返回的剪辑后视频文件xml（多段）,返回内容解码后的这个xml串,由于体积比较大，所以懒解码。如果不是多段，返回null
     */
    String getClipMp4Xml();

    /*!
     * @abstract 得到此次Vinfo请求返回的剪辑后视频文件xml（单段）,返回内容解码后的这个xml串,由于体积比较大，所以懒解码。如果不是单段，返回null
     */
    String getPlayClipXml();
    String getPlayClipXmlOnline();

    /*!
     * @abstract 得到此次Vinfo请求返回的当前视频播放URL地址
     */
    String getPlayURL();

    /*!
     * @abstract 此次请求的实际下载类型
     */
    int getDownloadType();

    /*!
     * @abstract 返回该试频时长(秒)
     */
    int getDuration();

    /*!
     * @abstract 返回视频文件总大小
     */
    long getFileSize();

    /*!
     * @abstract 返回此次vinfo的CDNID
     */
    String getCDNID();

    /*!
     * @abstract 返回payCH
     * @result 作towpath上报时使用
     */
    int getPaych();

    /*!
     * @abstract 返回 progType，作towpath上报时使用
     */
    int getProgType();

    /*!
     * @abstract  获取所有可切换清晰度列表
     */
    ArrayList getFormatList();

    /*!
     * @abstract 获取分片数量
     */
    int getFragmentCount();

    /*!
     * @abstract获取当前视频的格式
     */
    int getVideoFormat();

    /*!
     * @abstract  拉丁ckey 返回的logo信息 如果失败，返回null
     */
    VideoInfo.logoInfo getLogoInfo();
}
