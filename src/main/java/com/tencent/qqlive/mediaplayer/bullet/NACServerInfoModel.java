/*
 * Loads a server list from the network and exposes it as ServerSwitchManager.ServerInfo entries
 * through getServerList. Each loadData cancels the previous request by id, so only the reply to
 * the latest call is applied. The callback rebuilds the list in place and then reports the return
 * code through BaseModel.sendMessageToUI.
 */
package com.tencent.qqlive.mediaplayer.bullet;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.mediaplayer.bullet.protocol.IProtocolListener;
import com.tencent.qqlive.mediaplayer.bullet.protocol.NACManager;
import com.tencent.qqlive.mediaplayer.bullet.protocol.ProtocolManager;
import com.tencent.qqlive.mediaplayer.bullet.protocol.ServerSwitchManager;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.NACRequest;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.NACResponse;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.ServerInfo;

import java.util.ArrayList;

/**
 * Loads a server list and turns each entry into a ServerSwitchManager.ServerInfo with the port of
 * NACManager (80 by default).
 */
public class NACServerInfoModel extends BaseModel implements IProtocolListener {

    /**
     * The same list instance is cleared and refilled, so a reference from getServerList sees later
     * updates.
     */
    private ArrayList dataList = null;

    private int  lastTaskId = -1;

    public NACServerInfoModel() {
        dataList = new ArrayList();
    }

    public ArrayList getServerList() {
        return dataList;
    }

    public void loadData() {

        // lastTaskId is never reset after a reply, so this cancel may target a request that has
        // already finished.
        if (lastTaskId != -1) {
            ProtocolManager.getInstance().cancelRequest(lastTaskId);
        }
        lastTaskId = ProtocolManager.createRequestId();

        NACRequest req = new NACRequest();

        ProtocolManager.getInstance().sendRequest(lastTaskId,req, this);

    }

    @Override
    public void onProtocoRequestFinish(int i, int ret, JceStruct req, JceStruct rsp) {
        // Replies to cancelled or older requests carry a different id and are ignored.
        if (i == lastTaskId) {
            if (0 == ret && null != rsp) {
                NACResponse resp = (NACResponse)rsp;
                ArrayList list = resp.serverList;

                // A null server list keeps the previous entries rather than clearing them.
                if (list != null)
                {
                    dataList.clear();
                    int size = list.size();
                    for (int index = 0; index < size; index++) {
                        ServerInfo info = (ServerInfo)list.get(index);
                        // Null entries and entries with an empty ip are dropped, so the result may
                        // be shorter than the reply.
                        if (info != null && !TextUtils.isEmpty(info.ip)) {
                            ServerSwitchManager.ServerInfo addInfo = new ServerSwitchManager.ServerInfo(info.ip, NACManager.PORT,  3);
                            dataList.add(addInfo);
                        }
                    }
                }
            }
            // Sent for failures as well, with ret carrying the error code.
            sendMessageToUI(this, ret, true, false);
        }
    }


}
