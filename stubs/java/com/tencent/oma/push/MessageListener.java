// Stand-in for the OMA push SDK's message listener (com.tencent.oma.push.MessageListener), which cannot be had: what the socket and pull services hand their messages to.
package com.tencent.oma.push;

import com.tencent.oma.push.message.PushRequest;

import java.util.List;

public interface MessageListener {

    void onReceive(List<PushRequest> requests);
}
