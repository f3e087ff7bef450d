package com.tencent.qqlive.mediaplayer.bullet.protocol;

import org.apache.http.client.HttpClient;

/**
 * Holds one pooled HTTP client, made on first use; reset() drops it (its connections are closed) so
 * the next request gets a client set up for the network of that moment.
 */
public class ApiHttpClient {
    private HttpClient mClient;

    public synchronized HttpClient getHttpClient() {
        if (mClient == null) {
            mClient = HttpClientUtils.getHttpClient();
        }
        return mClient;
    }

    public synchronized void reset() {
        if (mClient != null) {
            mClient.getConnectionManager().shutdown();
            mClient = null;
        }
    }
}
