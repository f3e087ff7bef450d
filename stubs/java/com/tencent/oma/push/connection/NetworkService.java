// Stand-in for the OMA push SDK's service interface (com.tencent.oma.push.connection.NetworkService), which cannot be had: what HttpPullService implements.
package com.tencent.oma.push.connection;

public interface NetworkService {

    void startService();

    void stopService();
}
