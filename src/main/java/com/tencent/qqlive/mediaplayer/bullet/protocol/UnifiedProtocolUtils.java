package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.RequestCommand;

/**
 * The frame a command travels in over HTTP: the command's JCE bytes as they are.
 * decodeUnifiedResponse sets flag[0] to 0 when a frame came, -1 when the body is empty.
 */
public class UnifiedProtocolUtils {
    public static byte[] encodeUnifiedRequest(RequestCommand command, int taskId) {
        return ProtocolPackage.buildPostData(command);
    }

    public static byte[] decodeUnifiedResponse(byte[] data, int[] flag) {
        flag[0] = data == null || data.length == 0 ? -1 : 0;
        return flag[0] == 0 ? data : null;
    }
}
