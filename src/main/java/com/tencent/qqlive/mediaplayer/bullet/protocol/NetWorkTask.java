/*
 * Sends one JCE request as an HTTP POST on a worker thread and reports the outcome to a listener
 * as a numeric code. The caller sets the request, and optionally headers, listener, command id and
 * auto flag, before run executes. run checks its inputs, may resolve the server address through
 * NACManager, encodes and posts the request under a wake lock, reads the reply, then decodes it.
 * Every exit goes through onFinish, which also tells NACManager whether the transport succeeded.
 * The public log_ fields record the server, sizes and timestamps of the attempt.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.ResponseCommand;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.ResponseHead;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.network.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 网络通讯子线程
 */
public class NetWorkTask
  implements Runnable
{
  /**
   * Required before run; a null request makes run report -802.
   */
  private JceStruct mCmdRequest;
  private HttpPost mHttpPost;
  private ApiHttpClient mHttpClient;
  private boolean mIsCanceled;
  private HashMap mHttpHeaders;
  private INetWorkListener mINetWorkListener;
  private String mPostUrl;
  private String mPostPort;
  private int mTaskId;
  /**
   * -1 means the command id is derived from mCmdRequest inside run.
   */
  private int mCmdId = -1;
  private int mIsAuto = 0;
  public long log_srvCmdId;
  public long log_sendDataSize;
  public long log_recvDataSize;
  public long log_connStartTime;
  public long log_recvDataStartTime;
  public long log_sendDataStartTime;
  public long log_EndTime;
  public String log_serverIp = "";


  public int log_NACState = 0;
  public long netWorkRequestTime;

  /**
   * A null remoteServer leaves mPostUrl null, so run will fail with -802.
   */
  public NetWorkTask(ApiHttpClient client, ServerSwitchManager.ServerInfo remoteServer, int taskId)
  {
    mTaskId = taskId;
    mHttpClient = client;
    mIsCanceled = false;

    if (remoteServer != null) {
      mPostUrl = remoteServer.mServerIp;
      mPostPort = remoteServer.mServerPort;
      log_NACState = remoteServer.mNACState;
    }
  }

  public int getTaskId() {
    return mTaskId;
  }

  public void run() {
    HttpEntity entity = null;

    log_srvCmdId = mCmdId;
    log_serverIp = mPostUrl;

    netWorkRequestTime = System.currentTimeMillis();
    // Missing client, server or request ends the task at once with -802, after a short sleep.
    if ((mHttpClient == null) || (mPostUrl == null) || (mCmdRequest == null)) {
      android.os.SystemClock.sleep(50L);
      onFinish(-802, null, null, null);
      return;
    }
    // An explicit command id must be known to QQVideoJCECmd; otherwise the id is looked up from
    // the request. Both failures report -864.
    if (mCmdId == -1) {
      if ((mCmdId = ProtocolPackage.getCmdId(mCmdRequest)) == -1) {
        onFinish(-864, null, null, null);
        return;
      }
    } else if (QQVideoJCECmd.convert(mCmdId) == null) {
      onFinish(-864, null, null, null);
      return;
    }
    log_srvCmdId = mCmdId;
    // Cancellation is checked only here; after this point cancelTask works by aborting mHttpPost
    // instead.
    if (mIsCanceled) {
      SystemClock.sleep(50L);
      onFinish(-801, null, null, null);
      return;
    }

    if (!NetworkUtil.isNetworkActive())
    {
      android.os.SystemClock.sleep(50L);
      onFinish(-800, null, null, null);
      return;
    }

    // With NAC state 1 the host name is resolved to an IP. If resolution fails, the NACManager IP
    // server supplies the address, port and NAC state, and NACManager is told this load failed.
    if (log_NACState == 1) {
      InetAddress address = null;
      try {
	address = InetAddress.getByName(mPostUrl);
      }
      catch (UnknownHostException e1) {
	e1.printStackTrace();
      }

      if (address != null) {
	log_serverIp = address.getHostAddress();
      } else {
	ServerSwitchManager.ServerInfo serverInfo = com.tencent.qqlive.mediaplayer.bullet.protocol.NACManager.getInstance(
	    ).getIPServer();
	log_serverIp = serverInfo.mServerIp;
	mPostPort = serverInfo.mServerPort;
	log_NACState = serverInfo.mNACState;
	com.tencent.qqlive.mediaplayer.bullet.protocol.NACManager.getInstance().onLoadFinish(netWorkRequestTime, false);
      }

    }

    // log_serverIp is still mPostUrl unless the NAC branch above replaced it.
    String url = "http://" + log_serverIp + ":" + mPostPort;
    mHttpPost = new HttpPost(url);
    mHttpPost.addHeader("Content-Type", "application/octet-stream");
    addHttpHeader(mHttpPost, mHttpHeaders);
    PowerManager.WakeLock wl = null;
    try {
      byte[] reqBuff = UnifiedProtocolUtils.encodeUnifiedRequest(ProtocolPackage.packageRequest(mCmdId, getTaskId(), mCmdRequest, mIsAuto), mTaskId);
      if (reqBuff == null) {
	onFinish(-863, null, null, null);
	return;
      }

      log_sendDataSize = reqBuff.length;
      mHttpPost.setEntity(new ByteArrayEntity(reqBuff));
      PowerManager pm = (PowerManager)TencentVideo.getApplicationContext(
	  ).getSystemService(android.content.Context.POWER_SERVICE);
      // Level 1 is a partial wake lock, which keeps the CPU awake for the request. It is not
      // reference counted, so the single release in finally frees it.
      wl = pm.newWakeLock(1, getClass().getSimpleName());
      wl.setReferenceCounted(false);
      wl.acquire();


      long currentTime = System.currentTimeMillis();
      // All four timestamps start equal; only log_EndTime is updated again once the body has been
      // read.
      log_EndTime = (log_recvDataStartTime = log_sendDataStartTime = log_connStartTime = currentTime);

      HttpResponse response = mHttpClient.getHttpClient().execute(mHttpPost);
      if (response == null) {
	onFinish(-841, null, null, null);
	return;
      }

      // A non-200 status is reported as the error code itself, for example 404.
      if (response.getStatusLine().getStatusCode() != 200) {
	onFinish(response.getStatusLine().getStatusCode(), null, null, null);
	return;
      }

      if (HttpClientUtils.isHtmlPage(response)) {
	onFinish(-803, null, null, null);
	return;
      }

      entity = response.getEntity();

      if (entity == null) {
	onFinish(-840, null, null, null);
	return;
      }
      // content length is -1 when unknown; the buffer grows as data is appended
      ByteArrayBuffer buffer = new ByteArrayBuffer(Math.max((int)entity.getContentLength(), 0));
      InputStream inputStream = entity.getContent();
      byte[] temp = new byte[2048];
      int len;
      while ((len = inputStream.read(temp)) != -1) {
	buffer.append(temp, 0, len);
      }

      log_recvDataSize = buffer.length();

      log_EndTime = System.currentTimeMillis();


      // flag is an out-parameter through which the decoder reports its own status.
      int[] flag = new int[1];
      byte[] sourceBuff = UnifiedProtocolUtils.decodeUnifiedResponse(buffer.toByteArray(), flag);
      ResponseCommand rspCmd = ProtocolPackage.unpackageResponse(sourceBuff);
      JceStruct jceStruct;
      // With no command, a decoder flag of 5 becomes 1000005, -5 becomes -1000005, and 0 falls
      // back to -861.
      if (rspCmd == null) { int err;
	if (flag[0] > 0) err = flag[0] + 1000000; else
	  err = flag[0] < 0 ? flag[0] - 1000000 : -861;
	onFinish(err, null, null, null);
	return;
      }

      if ((rspCmd.head == null) || (rspCmd.head.errCode != 0)) {
	if (rspCmd.head != null) {
	  // Server error codes are moved away from the local range: 7 becomes 3000007 and -7 becomes
	  // -3000007.
	  int err = rspCmd.head.errCode > 0 ? 3000000 + rspCmd.head.errCode : rspCmd.head.errCode - 3000000;
	  onFinish(err, null, null, null);
	} else {
	  onFinish(-840, null, null, null);
	}
	return;
      }
      else if ((rspCmd.body == null) || (rspCmd.body.length == 0)) {
	onFinish(-872, null, null, null);
	return;
      }

      // The body is decoded against the type of the original request; a null result means it could
      // not be parsed (-862).
      jceStruct = ProtocolPackage.unpageageJceResponse(mCmdRequest, rspCmd.body, null);
      if (jceStruct != null)
	onFinish(0, null, rspCmd.head, jceStruct);
      else {
	onFinish(-862, null, null, null);
      }
    }
    catch (MalformedURLException e) {
      onFinish(-820, null, null, null);
    }
    catch (ClientProtocolException e) {
      onFinish(-821, null, null, null);
    }
    catch (ConnectTimeoutException e) {
      onFinish(-822, null, null, null);
    }
    catch (ConnectException e) {
      onFinish(-824, null, null, null);
    }
    catch (SocketTimeoutException e) {
      onFinish(-823, null, null, null);
    }
    catch (SocketException e) {
      onFinish(-825, null, null, null);
    }
    catch (IOException e) {
      onFinish(-826, null, null, null);
    }
    catch (Exception e) {
      onFinish(-827, e, null, null);
    }
    catch (Throwable e) {
      e.printStackTrace();
      onFinish(-827, new RuntimeException(e), null, null);
    }
    finally
    {
      // Runs on every path, including early returns, so the wake lock is not left held and the
      // response entity is drained.
      if (wl != null)
	if (wl.isHeld())
	  wl.release();
      if (entity != null)
      {
	try {
	  entity.consumeContent();
	} catch (IOException e) {
	  e.printStackTrace();
	}
      }

    }
  }

  /**
   * Clearing the listener stops a run that is already in progress from reporting back. Aborting
   * the post interrupts a blocking execute.
   */
  public void cancelTask()
  {
    mIsCanceled = true;
    mINetWorkListener = null;
    if (mHttpPost != null) {
      mHttpPost.abort();
      mHttpPost = null;
    }
  }

  public void setHttpHeaders(HashMap headers)
  {
    mHttpHeaders = headers;
  }

  public void setINetWorkListener(INetWorkListener listener)
  {
    mINetWorkListener = listener;
  }

  public void setCmdRequest(JceStruct request)
  {
    mCmdRequest = request;
  }

  /**
   * Each key and value is converted with toString, so a null key or value in the map would throw
   * here.
   */
  private void addHttpHeader(HttpPost request, HashMap headers)
  {
    if ((request == null) || (headers == null)) {
      return;
    }

    for (Iterator iterator = headers.entrySet().iterator(); iterator.hasNext(); ) { Object header = iterator.next();

      request.addHeader(((Map.Entry)header).getKey().toString(), 
	((Map.Entry)header).getValue().toString());
    }
  }

  /**
   * The listener is read when onFinish runs, so after cancelTask no callback is made.
   */
  protected void onFinish(int errCode, Exception exception, ResponseHead head, JceStruct jceRsp)
  {
    if (exception != null) {
      Log.e("NetworkTask", exception.toString(), exception);
    }

    if (mINetWorkListener != null) {
      mINetWorkListener.onNetWorkFinish(this, mTaskId, errCode, mCmdRequest, 
	head, jceRsp);
    }


    // Only success and the transport failure codes update NACManager. HTTP status, encoding,
    // decoding and server errors leave it untouched.
    switch (errCode)
    {
    default:
      break;

    case 0:
      NACManager.getInstance().onLoadFinish(netWorkRequestTime, true);
      return;
    case -841:
    case -827:
    case -826:
    case -825:
    case -824:
    case -823:
    case -822:
    case -821:
    case -820:
      NACManager.getInstance().onLoadFinish(netWorkRequestTime, false);
    }
  }

  /**
   * Overrides the id that run would otherwise derive from the request; it is still checked against
   * QQVideoJCECmd.
   */
  public void setCmdId(int cmdID) {
    mCmdId = cmdID;
  }

  /**
   * Passed through unchanged to ProtocolPackage.packageRequest.
   */
  public void setIsAuto(int isauto) {
    mIsAuto = isauto;
  }
}
