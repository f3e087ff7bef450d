/*
 * Handles the personal cheer screen: setVoteId stores the vote id and loads the cheer data, and
 * loadMilkNum fetches the user's milk count through a loader whose result reaches the activity via
 * CheerMilkLoadListener. A click on the cheer vote cell checks login, network and milk balance
 * before sending type 1 through SupportPostModel or type 2 through ThunderPostModel. The callbacks
 * from these and from the cheer model are passed to the activity as action or error codes.
 */
package com.tencent.fifteen.murphy.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.activity.PersonalCheerActivity;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.loader.GetMilkNumLoader;
import com.tencent.fifteen.murphy.model.CheerPersonVoteModel;
import com.tencent.fifteen.murphy.model.SupportPostModel;
import com.tencent.fifteen.murphy.model.ThunderPostModel;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.view.ViewTyped;
import com.tencent.fifteen.murphy.view.cheerModule.PersonalCheerCellType;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

public class PersonalCheerController
        implements CheerPersonVoteModel.CheerPersonCallback,
        ThunderPostModel.ThunderPostCallback,
        SupportPostModel.SupportCallback,
        OnItemClickListener {

    private String currentVoteId;
    private CheerPersonVoteModel cheerModel;
    private ThunderPostModel likeModel;
    private SupportPostModel milkModel;
    private GetMilkNumLoader milkNumLoader;

    /**
     * Package-private so CheerMilkLoadListener can reach the activity.
     */
    PersonalCheerActivity activity;

    public PersonalCheerController(PersonalCheerActivity activity) {
        this.activity = activity;

        cheerModel = new CheerPersonVoteModel(this.activity);
        cheerModel.addListener(this);

        likeModel = new ThunderPostModel(this.activity);
        likeModel.addListener(this);

        milkModel = new SupportPostModel(this.activity);
        milkModel.addListener(this);
    }

    public void setVoteId(String voteId) {
        this.currentVoteId = voteId;
        cheerModel.loadCheerPerson(voteId);
    }

    public void loadMilkNum() {
        // The loader is created once with its cache turned off, and each call forces a fresh load.
        if (milkNumLoader == null) {
            milkNumLoader = new GetMilkNumLoader(activity, new CheerMilkLoadListener(this));
            milkNumLoader.setUseCache(false);
        }
        milkNumLoader.forceLoad();
    }

    @Override
    public void onResult(int code) {
        activity.onVoteResult(cheerModel.getCheerData(), code);
    }

    @Override
    public void onItemClick(ViewTyped viewTyped, View view, Object data) {
        if (viewTyped.getViewType() == PersonalCheerCellType.CHEER_VOTE) {
            // Without cheer data the balance counts as 0, so every type 1 or type 2 vote is
            // refused with 1003.
            int myMilkNum = 0;
            if (cheerModel.getCheerData() != null) {
                myMilkNum = cheerModel.getCheerData().getMyMilkNum();
            }

            // Users not logged in as a non-guest are sent to the login screen instead of voting.
            if (!LoginManager.getInstance().isLoggedInNonGuest()) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            } else if (NetworkStatus.isAvailable() && !activity.handleBackPress()) {
                if (data != null && !TextUtils.isEmpty(currentVoteId)) {
                    // Data must be an Integer vote type. Type 1 needs a balance of at least 1 and
                    // type 2 at least 2; with a balance of 1, type 1 is sent and type 2 is refused
                    // with 1003. Other types reach onFlowerEvent but send no request.
                    int voteType = (Integer) data;
                    if (myMilkNum < 1 && voteType == 1) {
                        activity.onVoteError(1003);
                    } else if (myMilkNum < 2 && voteType == 2) {
                        activity.onVoteError(1003);
                    } else {
                        activity.onFlowerEvent(voteType);
                        if (voteType == 1) {
                            milkModel.supportPost(currentVoteId, 1);
                        } else if (voteType == 2) {
                            likeModel.startPost(currentVoteId, 1);
                        }
                    }
                }
            } else if (!NetworkStatus.isAvailable()) {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.no_network));
            }
        } else if (viewTyped.getViewType() == PersonalCheerCellType.BOTTOM_LIKE_VIEW
                && data != null) {
            // Data on the bottom like cell must be a StarInfo.
            StarInfo starInfo = (StarInfo) data;
            activity.onStarChanged(starInfo);
        }
    }

    @Override
    public void onPostResult(int code) {
        if (code == 0) {
            activity.onVoteAction(257);
        } else {
            activity.onVoteError(code);
        }
    }

    @Override
    public void onSupported(int code) {
        if (code == 0) {
            activity.onVoteAction(256);
        } else {
            activity.onVoteError(code);
        }
    }
}
