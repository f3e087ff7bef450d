/*
 * Records one network task's sizes, timing and result codes for a statistics log, alongside device
 * and app fields shared by every record. The constructor copies per-task values from a NetWorkTask
 * and derives three phase durations from its timestamps. Instance getters return those fields,
 * except a few that read live values from TencentVideo or NetworkUtil. Several static getters fill
 * a static cache from system services on first use and keep it for the life of the process.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import android.app.Service;
import android.telephony.TelephonyManager;

import com.tencent.qqlive.mediaplayer.bullet.utils;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.network.NetworkUtil;

/**
 * jce请求的统计日志
 * 
 */
public class JceRequestLog {

	protected int iRetry = 0;
	protected int iRedirect = 0;
	protected String iQQ;
	protected long iSrvCmd;
	protected String sGuid;
	protected long iSeq;
	protected int iCompress = 0;
	protected long iSendPacketLen;
	protected long iPacketLen;
	protected String sServerIp;
	protected long iDtime;
	protected long iSTime;
	protected long iCTime;
	protected int iNACState;
	protected int iTestRetCode;
	protected long iTimeStamp;
	protected long iRetCode;
	protected int iNet;

	protected static long iChannelId;
	protected static String sIMSI;
	protected static String sIMEI;
	protected static String sDevice;
	protected static String sOS;
	protected static String sScreen;
	protected static long iAppid = 10012;
	protected static String iOper = null;
	protected static int iPlatform;
	protected static long iAccCmd = 0xff01;
	protected static float fSampleRate = 1.0f;

	/**
	 * errorCode becomes iRetCode and reErrorCode becomes iTestRetCode; iSeq comes from the task
	 * id.
	 */
	public JceRequestLog(NetWorkTask task, int errorCode, int reErrorCode) {
		iRetCode = errorCode;
		iSrvCmd = task.log_srvCmdId;
		iSeq = task.getTaskId();
		sServerIp = task.log_serverIp;
		iSendPacketLen = task.log_sendDataSize;
		iPacketLen = task.log_recvDataSize;
		iNACState = task.log_NACState;
		iTestRetCode = reErrorCode;
		iTimeStamp = task.log_connStartTime;

		// Each phase is the gap between two task timestamps, in the task's time unit: e.g. conn
		// 1000, send 1040, recv 1100, end 1250 give iCTime 40, iSTime 60, iDtime 150.
		iCTime = task.log_sendDataStartTime - task.log_connStartTime;
		iSTime = task.log_recvDataStartTime - task.log_sendDataStartTime;
		iDtime = task.log_EndTime - task.log_recvDataStartTime;
	}

	public static long getiAppid() {
		return iAppid;
	}

	public static long getiAccCmd() {
		return iAccCmd;
	}

	public static float getfSampleRate() {
		return fSampleRate;
	}

	public int getiRetry() {
		return iRetry;
	}

	public int getiRedirect() {
		return iRedirect;
	}

	/**
	 * Reads the current value from TencentVideo at call time, not a value taken at construction.
	 */
	public String getiQQ() {
		return TencentVideo.getQQ();
	}

	public long getiSrvCmd() {
		return iSrvCmd;
	}

	public String getsGuid() {
		return TencentVideo.getStaGuid();
	}

	public long getiSeq() {
		return iSeq;
	}

	public int getiCompress() {
		return iCompress;
	}

	public long getiSendPacketLen() {
		return iSendPacketLen;
	}

	public long getiPacketLen() {
		return iPacketLen;
	}

	public String getsServerIp() {
		return sServerIp;
	}

	public long getiCTime() {
		return iCTime;
	}

	public long getiSTime() {
		return iSTime;
	}

	public long getiDtime() {
		return iDtime;
	}

	public int getiNACState() {
		return iNACState;
	}

	public int getiTestRetCode() {
		return iTestRetCode;
	}

	/**
	 * Cached only once a non-null operator is read; a null result is fetched again on the next
	 * call.
	 */
	public static String getiOper() {
		if (iOper == null)
			iOper = NetworkUtil.getNetInfo().networkOperator;
		return iOper;
	}

	/**
	 * Asks NetworkUtil each time, so it reflects the network at call time, not at construction.
	 */
	public int getiNet() {
		return NetworkUtil.getApn().getIntValue();
	}

	public long getiRetCode() {
		return iRetCode;
	}

	public long getiTimeStamp() {
		return iTimeStamp;
	}

	/**
	 * TelephonyManager needs the phone-state permission for this call, and the cached value is
	 * shared by all records.
	 */
	public static String getsIMSI() {
		if (sIMSI == null)
			sIMSI = ((TelephonyManager) TencentVideo.getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE)).getSubscriberId();
		return sIMSI;
	}

	public static String getsIMEI() {
		if (sIMEI == null)
			sIMEI = ((TelephonyManager) TencentVideo.getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE)).getDeviceId();
		return sIMEI;
	}

	public static String getsDevice() {
		return utils.platformVersion;
	}

	public static String getsOS() {
		return "Android";
	}

	/**
	 * Built once as "width*height", e.g. 1080 and 1920 give "1080*1920"; later changes to the
	 * utils fields are not picked up.
	 */
	public static String getsScreen() {
		if (sScreen == null)
			sScreen = utils.currentDeviceWidth + "*" + utils.currentDeviceHeight;
		return sScreen;
	}

	public static int getiPlatform() {
		return 1;
	}
}
