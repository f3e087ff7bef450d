package com.tencent.ads.data;

import java.util.Map;

/**
 * Request description: url is fixed at construction, while params, body, cookie and the cache and
 * redirect flags stay null or false until set.
 */
public class HttpRequest2 {
	
    private String url;
    private Map params;
    private int timeout;
    private String response;
    private boolean cacheEnabled;
    private boolean redirectEnabled;
    private String body;
    private String cookie;

    public HttpRequest2(String url) {
        this.url = url;
    }

    /**
     * @return the body
     */
    public String getBody() {
        return body;
    }

    /**
     * @param body the body to set
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The map is kept by reference, so later changes by the caller still reach this request.
     */
    public void setParams(Map params) {
        this.params = params;
    }

    public void setCacheEnabled(boolean enable) {
        cacheEnabled = enable;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setRedirectEnabled(boolean enable) {
        redirectEnabled = enable;
    }

    public boolean isRedirectEnabled() {
        return redirectEnabled;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /** Sent as the Cookie header when not empty. */
    public String getCookie() {
        return cookie;
    }

    public Map getParams() {
        return params;
    }

    public String getResponse() {
        return response;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }
}
