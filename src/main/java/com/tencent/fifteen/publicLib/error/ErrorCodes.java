/*
 * Maps request failures to negative integer codes: toErrorCode tests the throwable's type in a
 * fixed order, and HTTP status codes go through httpStatusToCode.
 */
package com.tencent.fifteen.publicLib.error;

import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ErrorCodes
{
  // Positive HTTP status codes map below -10000, others below -11000
  private static int httpStatusToCode(int status)
  {
    if (status > 0)
      return -10000 - status;
    return -11000 + status;
  }

  public static boolean isServerError(int code)
  {
    // Any code below -10000 counts, including every fixed code toErrorCode returns from -10001 to
    // -10014 and its default -11100; -10000 itself and non-negative codes don't.
    return code < -10000;
  }

  public static int toErrorCode(Throwable throwable)
  {
    // Default for a null or unmatched throwable.
    int i = -11100;
    if (throwable != null) {
      if (throwable instanceof BaseDataLoader.IllegalLoaderResultException) {
        BaseDataLoader.IllegalLoaderResultException illegalLoaderResultException = (BaseDataLoader.IllegalLoaderResultException) throwable;
        if (illegalLoaderResultException != null) {
          // Uses the server error carried by the exception, as dispatchSuccessResult does.
          i = illegalLoaderResultException.getServerErr();
        }
      } else if ((throwable instanceof ConnectTimeoutException)) {
        i = -10003;
      } else if ((throwable instanceof SocketTimeoutException)) {
        i = -10004;
      } else if ((throwable instanceof UnknownHostException)) {
        i = -10001;
      } else if ((throwable instanceof FileNotFoundException)) {
        i = -10009;
      } else if ((throwable instanceof ConnectException)) {
        // An unreachable network gets the unknown-host code -10001; other connection failures get
        // -10002.
        String str = throwable.toString();
        if (!str.contains("Network is unreachable"))
          i = -10002;
        else
          i = -10001;
      } else if ((throwable instanceof HttpResponseException)) {
        // If reading the status throws, the code stays -11100.
        try
        {
          i = httpStatusToCode(((HttpResponseException) throwable).getStatusCode());
        }
        catch (Throwable ignored)
        {
        }
      } else if ((throwable instanceof CircularRedirectException)) {
        i = -10013;
      } else if ((throwable instanceof ClientProtocolException)) {
        // HttpResponseException is a subclass of ClientProtocolException, so it has to be tested
        // before this branch or it would map to -10012.
        i = -10012;
      } else if ((throwable instanceof JSONException)) {
        i = -11102;
      } else if ((throwable instanceof NoHttpResponseException)) {
        i = -10014;
      }
    }

    return i;
  }
}
