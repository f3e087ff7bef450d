/*
 * Sends the loader's request as a POST with form parameters: startRequest merges getPostParams
 * into postParams and submits through submitWithParams instead of submit.
 */
package com.tencent.fifteen.publicLib.dataLoaderBase;

import android.content.Context;

import com.tencent.fifteen.publicLib.http.RequestHandle;
import com.tencent.fifteen.publicLib.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicHeader;

public abstract class PostRequestLoader extends BaseDataLoader
{
  private String sessionId = null;
  /**
   * Kept for the loader's lifetime, so parameters added earlier remain in later requests.
   */
  RequestParams postParams;

  public PostRequestLoader(Context context, LoaderListener listener) {
    super(context, listener);
    this.postParams = new RequestParams();
  }

  protected void addParam(String key, String value)
  {
    this.postParams.put(key, value);
  }

  /**
   * Returns null by default; a subclass returns a map to have its entries added on each request.
   */
  protected HashMap getPostParams()
  {
    return null;
  }

  @Override
  protected RequestHandle startRequest(LoadRequestProcessor requestFactory, String loadUrl, BasicHeader[] headerArgs, LoaderMode mode)
  {
    HashMap<String, String> params = getPostParams();
    if (params != null) {
      for (Map.Entry entry : params.entrySet()) {
        addParam((String)entry.getKey(), (String)entry.getValue());
      }
    }
    return requestFactory.submitWithParams(this, loadUrl, headerArgs, this.postParams, mode, this.useCache, this.sessionId);
  }
}
