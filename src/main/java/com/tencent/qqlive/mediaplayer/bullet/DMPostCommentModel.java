/*
 * Sends "like" and post-comment requests for one content key through ProtocolManager. Each call
 * takes a fresh request id that is not kept, and the callback does nothing with the result. Both
 * methods return without sending when the key is null, and postComment also does when the text is
 * null.
 */
package com.tencent.qqlive.mediaplayer.bullet;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.mediaplayer.bullet.protocol.IProtocolListener;
import com.tencent.qqlive.mediaplayer.bullet.protocol.ProtocolManager;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.DMLikeRequest;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.DMPostCommentRequest;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.DMPostCommentResponse;

public class DMPostCommentModel implements IProtocolListener {
    private String mDMContentKey = null;

    public DMPostCommentModel(String contentKey) {
        mDMContentKey = contentKey;
    }

    public void postLike(long cid) {
        if (null == mDMContentKey)
            return;

        DMLikeRequest req = new DMLikeRequest();
        req.ddwCommentId = cid;
        req.DMContentKey = mDMContentKey;

        // The id is not stored, so replies cannot be told apart from one another in the callback.
        int reqid = ProtocolManager.createRequestId();
        ProtocolManager.getInstance().sendRequest(reqid, req, this );
    }

    public void postComment(String commentText, long timepoint) {
        if (null == mDMContentKey || null == commentText)
            return;

        DMPostCommentRequest req = new DMPostCommentRequest();
        req.sContent = commentText;
        // The time point places the comment on the video timeline; it is passed through unchanged.
        req.dwTimePoint = timepoint;
        req.DMContentKey = mDMContentKey;

        int reqid = ProtocolManager.createRequestId();
        ProtocolManager.getInstance().sendRequest(reqid, req, this );
    }

    @Override
    public void onProtocoRequestFinish(int i, int errCode, JceStruct req, JceStruct rsp) {
        if (null != rsp && rsp instanceof DMPostCommentResponse) {
        }
    }
}
