/*
 * Fetches bullet comments and a per-user setting for one content key through ProtocolManager, and
 * reports results to a listener on the main thread. refreshData keeps at most one comment-list
 * request in flight and throttles sends: live streams compare wall-clock seconds with the server's
 * loop interval, other streams compare the caller's timestamp with the server's next-time
 * duration. onProtocoRequestFinish matches the callback id against the stored request ids, frees
 * that slot and copies the response into fields under the object lock. It then posts the listener
 * call to the main looper. The same lock guards the request ids, the throttle state and the
 * comment list.
 */
package com.tencent.qqlive.mediaplayer.bullet;

import android.os.Handler;
import android.os.Looper;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.mediaplayer.bullet.protocol.IProtocolListener;
import com.tencent.qqlive.mediaplayer.bullet.protocol.ProtocolManager;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.DMCommentListRequest;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.DMCommentListResponse;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.DMGetUserCfgRequest;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.DMGetUserCfgResponse;

import java.util.ArrayList;

public class DMCommentModel implements IProtocolListener {

    public static final int CLOSE_BULLET = 2;
    public static final int HIDE_BULLET = 1;
    public static final int CAN_CONTINUE = 0;
    /**
     * The same list object is cleared and refilled on each successful response, and getCommentList
     * hands out this object itself, so callers see it change under them.
     */
    private ArrayList commentList = new ArrayList();
    /**
     * Zero makes the next refreshData send at once; it is replaced by the server interval after
     * each successful list response.
     */
    private int mNextTimerDur = 0;
    int mUserStatus = 0;
    /**
     * Updated only from live responses; non-live responses leave it at its last value.
     */
    private long mLastStamp = 1;
    private int continueFlag;
    private final String mDMContentKey;
    private final boolean isLive;
    /**
     * Minus one means no request is pending; otherwise it holds the id that the callback must
     * match.
     */
    private int mCommentListRequest = -1;
    private int mUserCfgRequest = -1;
    /**
     * Seconds since the epoch for live streams, and the caller's timestamp units otherwise.
     */
    private long mLastRefreshDataTime = 0;
    IDMCommentModelListener mListener = null;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public DMCommentModel(String dmKey, Boolean islive) {
        mDMContentKey = dmKey;
        isLive = islive;
    }

    public void refreshData(long timpstamp) {
        synchronized (this) {
            // A pending list request blocks new ones until its callback clears the id, whether the
            // reply succeeded or not.
            if (null == mDMContentKey || -1 != mCommentListRequest)
                return;

            // live streams are throttled by wall-clock seconds, others by the playback position
            long now = timpstamp;
            if (isLive) {
                now = System.currentTimeMillis() / 1000;
            }

            // With last refresh at 100 and an interval of 30, now 131 sends, now 120 does not, and
            // now 90 sends because a backward jump, such as a seek, gives a negative difference.
            if (now - mLastRefreshDataTime > mNextTimerDur ||
                    now - mLastRefreshDataTime < 0 ||
                    0 == mNextTimerDur) {
                DMCommentListRequest req = new DMCommentListRequest();
                req.DMContentKey = mDMContentKey;
                // The start time is the caller's timestamp even for live streams, where throttling
                // uses wall-clock time instead.
                req.dwStartTime = timpstamp;
                mCommentListRequest = ProtocolManager.createRequestId();

                if (isLive) {
                    ProtocolManager.getInstance().sendRequest(mCommentListRequest, 59645, req, this);
                    // Records when the request was sent, not when it was answered, so the interval
                    // counts from the send.
                    mLastRefreshDataTime = System.currentTimeMillis() / 1000;
                } else {
                    ProtocolManager.getInstance().sendRequest(mCommentListRequest, 59560, req, this);
                    mLastRefreshDataTime = timpstamp;
                }
            }
        }

    }

    public void refreshUserConfig() {
        synchronized (this) {
            sendUserCfgRequest(0, 0);
        }

    }

    public void setUserConfig(int userStatus) {
        synchronized (this) {
            sendUserCfgRequest(1, userStatus);
        }

    }

    public ArrayList getCommentList() {
        synchronized (this) {
            return commentList;
        }

    }

    public int getUserStatus() {
        return mUserStatus;
    }

    public long getLastStamp() {
        return mLastStamp;
    }

    public int getContinueFlag() {
        return continueFlag;
    }

    public void setListener(IDMCommentModelListener listener) {
        mListener = listener;
    }

    private void sendUserCfgRequest(int option, int userStatus) {
        if (null == mDMContentKey)
            return;

        DMGetUserCfgRequest req = new DMGetUserCfgRequest();
        req.DMContentKey = mDMContentKey;
        req.optionType = option;
        req.userStaus = userStatus;

        mUserCfgRequest = ProtocolManager.createRequestId();
        // Uses the sendRequest overload without a command number, and unlike refreshData it does
        // not wait for an earlier config request, so a newer id replaces an older one.
        ProtocolManager.getInstance().sendRequest(mUserCfgRequest, req, this);
    }

    @Override
    public void onProtocoRequestFinish(int i, int ret, JceStruct req, JceStruct rsp) {
        synchronized (this) {
            if (mUserCfgRequest == i) {
                mUserCfgRequest = -1;

                // A failed transport, a null response or a non-zero errCode leaves the stored
                // status unchanged and the listener is not called.
                if (0 == ret && null != rsp) {
                    DMGetUserCfgResponse resp = (DMGetUserCfgResponse) rsp;
                    if (0 == resp.errCode) {
                        mUserStatus = resp.wUserStaus;
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // mUserStatus is read when the runnable runs, so a later response
                                // may already have replaced the value.
                                if (null != mListener)
                                    mListener.onGetUserCfgFinish(mUserStatus);
                            }
                        });
                    }
                }
            } else if (mCommentListRequest == i) {
                // Cleared before the result is checked, so a failed reply still lets the next
                // refreshData send.
                mCommentListRequest = -1;
                if (0 == ret && null != rsp) {
                    DMCommentListResponse resp = (DMCommentListResponse) rsp;
                    int code = resp.errCode;
                    if (0 == code) {
                        continueFlag = resp.bContinued;
                        if (isLive) {
                            // Live responses supply the loop interval and last stamp; other
                            // responses supply only the next-time duration.
                            mNextTimerDur = resp.dwLoopInterval;
                            mLastStamp = resp.ddwLastStamp;
                        } else {
                            mNextTimerDur = resp.dwNextTimeDur;
                        }
                        commentList.clear();
                        commentList.addAll(resp.commentList);

                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mListener)
                                    mListener.onLoadCommentListFinish();
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Both callbacks are invoked on the main thread, and only after a successful response.
     */
    public interface IDMCommentModelListener {
        void onGetUserCfgFinish(int userStatus);

        void onLoadCommentListFinish();
    }
}
