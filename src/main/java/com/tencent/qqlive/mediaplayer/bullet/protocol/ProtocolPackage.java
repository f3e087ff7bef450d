/*
 * Converts between request and response structs and byte arrays for the bullet protocol. An
 * outgoing request is wrapped in a RequestCommand whose head carries ids, device and app details,
 * login tokens and a log report, and whose body is the serialized request; the whole command is
 * then serialized again to form the POST data. Incoming bytes are read into a ResponseCommand, and
 * a body is read into a response struct found by swapping the request class's Request suffix for
 * Response. The same serialization backs a file cache, and an errCode field can be read
 * reflectively from any object.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;
import com.tencent.qqlive.mediaplayer.bullet.BulletController.QQAcountInfo;
import com.tencent.qqlive.mediaplayer.bullet.CriticalPathLog;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.LogReport;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.LoginToken;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.QUA;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.RequestCommand;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.RequestHead;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.ResponseCommand;
import com.tencent.qqlive.mediaplayer.bullet.utils;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.network.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ProtocolPackage
{
  public static final String ServerEncoding = "utf-8";
  public static final String TokenAppID_QQ = "YOUR_QQ_APP_ID";
  public static final String TokenAppID_WX = "YOUR_WX_APP_ID";
  public static final byte TokenKeyType_Circle = 9;
  public static final byte TokenKeyType_LSKEY = 7;
  public static final byte TokenKeyType_SKEY = 1;
  public static final byte TokenKeyType_WX = 100;
  /**
   * Cached screen density; 0 means it has not been read yet or the last read failed, so createQUA
   * tries again.
   */
  private static int dpi;

  /**
   * Returns null for a null request; otherwise the head takes cmd_id as its command id and
   * cmdTask_id as its request id, and the body holds the request serialized on its own.
   */
  public static RequestCommand packageRequest(int cmd_id, int cmdTask_id, JceStruct req,int isAuto)
  {
    if (req == null) {
      return null;
    }

    RequestCommand requestCommand = new RequestCommand();
    requestCommand.head = createRepHead(cmd_id, cmdTask_id,isAuto);
    requestCommand.body = jceStructToUTF8Byte(req);
    return requestCommand;
  }

  /**
   * Serializes the whole command, head and body together, into the bytes sent; a null command
   * gives null.
   */
  public static byte[] buildPostData(RequestCommand orignReq) {
    return orignReq == null ? null : jceStructToUTF8Byte(orignReq);
  }

  /**
   * Inputs under four bytes are rejected up front, and any exception while reading is printed and
   * turned into null, so callers get null for both short and malformed data.
   */
  public static ResponseCommand unpackageResponse(byte[] data) {
    if ((data == null) || (data.length < 4)) {
      return null;
    }

    ResponseCommand responseCommand = new ResponseCommand();
    try {
      c inputStream = new c(data);
      inputStream.a("utf-8");
      responseCommand.readFrom(inputStream);
    } catch (Exception e) {
      e.printStackTrace();
      responseCommand = null;
    }
    return responseCommand;
  }

  /**
   * Expects the simple class name to end in Request: a class named FooRequest gives the key Foo,
   * and -1 is returned when QQVideoJCECmd.convert finds no match. A name shorter than the
   * seven-character suffix makes substring throw.
   */
  public static int getCmdId(JceStruct req) {
    String className = req.getClass().getSimpleName();
    String cmd = className.substring(0, className.length() - "Request".length());
    QQVideoJCECmd jceCmd = QQVideoJCECmd.convert(cmd);
    return jceCmd != null ? jceCmd.value() : -1;
  }

  /**
   * Returns null when either argument is null, when no matching response class can be
   * instantiated, or when reading the bytes throws.
   */
  public static JceStruct unpageageJceResponse(JceStruct req, byte[] data, ClassLoader cl) {
    if ((req == null) || (data == null)) {
      return null;
    }

    JceStruct jceRet = createFromRequest(req, cl);
    if (jceRet == null) {
      return null;
    }
    try
    {
      c inputStream = new c(data);
      inputStream.a("utf-8");
      jceRet.readFrom(inputStream);
    } catch (Exception e) {
      e.printStackTrace();
      jceRet = null;
    }

    return jceRet;
  }

  /**
   * Null input gives null; otherwise the struct is written out and the collected bytes are
   * returned.
   */
  public static byte[] jceStructToUTF8Byte(JceStruct jce) {
    byte[] requestData = null;
    if (jce == null)
      return null;

    d output = new d();
    output.a("utf-8");
    jce.writeTo(output);
    requestData = output.a();
    return requestData;
  }

  /**
   * Collects device and app values from utils along with the current network type; densityDpi is
   * read from the application context only while the cached dpi is still 0.
   */
  private static QUA createQUA() {
    QUA qua = new QUA();
    qua.platformVersion = utils.platformVersion;
    qua.screenWidth = utils.currentDeviceWidth;
    qua.screenHeight = utils.currentDeviceHeight;
    qua.versionCode = utils.appVersionbuildCode;
    qua.versionName = utils.appVersionName;
    qua.platform = 3;
    qua.markerId = 1;
    qua.networkMode = NetworkUtil.getGroupNetType();

    qua.imei = utils.getDeviceIMEI();
    qua.imsi = utils.getDeviceIMSI();


    if (dpi == 0) {
      try {
        dpi = TencentVideo.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
      } catch (Exception e) {
        dpi = 0;
      }
    }
    qua.densityDpi = dpi;
    return qua;
  }

  private static LogReport createLogReport(int isAuto) {
    LogReport logReport = new LogReport();
    logReport.callType = CriticalPathLog.getCallType();
    logReport.from = CriticalPathLog.getFrom();
    logReport.pageId = CriticalPathLog.getPageId();
    logReport.refPageId = CriticalPathLog.getRefPageId();
    logReport.pageStep = CriticalPathLog.getPageStep();
    logReport.vid = CriticalPathLog.getVid();
    logReport.pid = CriticalPathLog.getPid();
    logReport.isAuto = isAuto;
    logReport.mid = CriticalPathLog.getMid();
    return logReport;
  }

  /**
   * Every header gets a fresh QUA, token list and log report, so these values are read again for
   * each request; only dpi is cached.
   */
  private static RequestHead createRepHead(int cmdId, int cmdTaskId,int isAuto) {
    RequestHead headPacket = new RequestHead();

    headPacket.requestId = cmdTaskId;
    headPacket.cmdId = cmdId;
    headPacket.appId = String.valueOf(1000005);
    headPacket.guid = TencentVideo.getStaGuid();
    headPacket.qua = createQUA();
    headPacket.token = createTokenList();

    headPacket.logReport = createLogReport(isAuto);
    return headPacket;
  }

  /**
   * The WeChat branch runs whenever TencentVideo reports a non-empty WeChat open id. It adds a
   * type 100 token marked main and a type 9 token marked not main, each only when both of its
   * strings are non-empty. Otherwise QQ tokens are built, and the list can end up empty in either
   * branch.
   */
  private static ArrayList createTokenList() {
    ArrayList keys = new ArrayList();

    LoginToken login;
    if ((TencentVideo.getWxOpenID() != null) && (!TencentVideo.getWxOpenID().isEmpty())) {
      String openId = QQAcountInfo.getInstance().getOpenid();
      String access_token = QQAcountInfo.getInstance().getAccess_tocken();
      if ((!TextUtils.isEmpty(openId)) && (!TextUtils.isEmpty(access_token))) {
        login = new LoginToken();
        login.TokenAppID = "YOUR_WX_APP_ID";
        login.TokenKeyType = 100;
        login.TokenUin = openId;
        // getBytes uses the platform default charset, not ServerEncoding.
        login.TokenValue = access_token.getBytes();
        login.IsMainLogin = true;
        keys.add(login);

      }

      String userId = QQAcountInfo.getInstance().getUserid();
      String userSession = QQAcountInfo.getInstance().getUsersession();
      if ((!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(userSession))) {
        login = new LoginToken();
        login.TokenAppID = "YOUR_QQ_APP_ID";
        login.TokenKeyType = 9;
        login.TokenUin = userId;
        login.TokenValue = userSession.getBytes();
        login.IsMainLogin = false;
        keys.add(login);
      }
    }
    else {
      QQAcountInfo qq = null;
      // The QQ number from TencentVideo only decides whether this branch runs; the token uin is
      // then taken from QQAcountInfo.
      String uin = TencentVideo.getQQ();
      if (!TextUtils.isEmpty(uin)) {
        qq = QQAcountInfo.getInstance();
        if (qq != null) {
          uin = qq.getUin();
          String skey = qq.getSkey();
          // The skey token (type 1) and the lskey token (type 7) are added independently and both
          // are marked main, so this branch adds zero, one or two entries.
          if (!TextUtils.isEmpty(skey)) {
            login = new LoginToken();
            login.TokenAppID = "YOUR_QQ_APP_ID";
            login.TokenKeyType = 1;
            login.TokenUin = uin;
            login.TokenValue = skey.getBytes();
            login.IsMainLogin = true;
            keys.add(login);
          }

          String lskey = qq.getLskey();
          if (!TextUtils.isEmpty(lskey)) {
            login = new LoginToken();
            login.TokenAppID = "YOUR_QQ_APP_ID";
            login.TokenKeyType = 7;
            login.TokenUin = uin;
            login.TokenValue = lskey.getBytes();
            login.IsMainLogin = true;
            keys.add(login);
          }
        }
      }

    }
    return keys;
  }

  /**
   * Builds the response class name from the full request name, so com.x.FooRequest becomes
   * com.x.FooResponse. With a null loader, Class.forName uses the caller's loader; otherwise the
   * given loader is used and the class is initialized. Lookup, access and instantiation failures
   * are printed and yield null, and anything else thrown while loading or constructing propagates.
   */
  private static JceStruct createFromRequest(JceStruct req, ClassLoader cl) {
    if (req == null) {
      return null;
    }

    JceStruct rsp = null;
    String reqClassName = req.getClass().getName();
    String rspClsName = reqClassName.substring(0, reqClassName.length() - "Request".length()) + "Response";
    Class cls;
    try {

      if (cl == null) {
        cls = Class.forName(rspClsName);
      } else {
        cls = Class.forName(rspClsName, true, cl);
      }
      // Needs an accessible no-argument constructor on the response class.
      rsp = (JceStruct) cls.newInstance();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      rsp = null;
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      rsp = null;
    } catch (InstantiationException e) {
      e.printStackTrace();
      rsp = null;
    }

    return rsp;
  }

  /**
   * Returns true only when utils.readFile succeeds, at least one byte was read and the struct
   * parses; jce is filled in place. Parse errors are printed and give false.
   */
  public static boolean readFromCache(JceStruct jce, String filePath) {
    if ((jce == null) || (TextUtils.isEmpty(filePath))) {
      return false;
    }

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    if ((utils.readFile(filePath, outputStream)) && (outputStream.size() > 0)) {
      try {
        c inputStream = new c(
                outputStream.toByteArray());
        inputStream.a("utf-8");
        jce.readFrom(inputStream);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Runs on both success and failure, after the return value has been decided.
        try {
          outputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  /**
   * Returns false for a null struct, an empty path or an empty serialization; otherwise it returns
   * the result of utils.write2File.
   */
  public  static boolean writeToCache(JceStruct jce, String filePath)
  {
    if ((jce == null) || (TextUtils.isEmpty(filePath))) {
      return false;
    }
    byte[] requestData = jceStructToUTF8Byte(jce);
    if ((requestData != null) && (requestData.length > 0)) {
      return utils.write2File(requestData,filePath);
    }
    return false;
  }

  /**
   * Looks only at fields declared on the object's own class, not inherited ones. The first field
   * named errCode of type int or Integer decides the result, and a null Integer counts as 0; a
   * null object, or one without such a field, gives 0.
   */
  public static int getErrCodeFromObject(Object obj) {
    int errCode = 0;
    if (obj == null) {
      return errCode;
    }
    Field[] f = obj.getClass().getDeclaredFields();
    for (int i = 0; i < f.length; i++) {
      // Makes private fields readable; this runs for every field before the name check.
      f[i].setAccessible(true);
      if ((f[i].getName().equals("errCode")) && (((f[i].getType().getName().equals(Integer.class.getName())) || (f[i].getType().getName().equals("int"))))) {
        try {
          Object value = f[i].get(obj);
          errCode = value == null ? 0 : ((Integer) value).intValue();
          // If reading the field throws, the exception is printed and the loop goes on, ending in
          // 0 because no later field can share the name.
          return errCode; } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }
    return errCode;
  }
}
