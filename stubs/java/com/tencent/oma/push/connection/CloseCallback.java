// Stand-in for the OMA push SDK's close callback (com.tencent.oma.push.connection.CloseCallback), which cannot be had: called when a push service gives up its connection.
package com.tencent.oma.push.connection;

public interface CloseCallback {

    void onClose();
}
