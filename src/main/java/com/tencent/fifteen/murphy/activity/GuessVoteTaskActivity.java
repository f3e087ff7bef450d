/*
 * Builds the vote screen in onCreate, reads the event and vote ids from the jump params and asks
 * the controller to load; results come back through onDataLoaded, and status codes through
 * showTips as toasts. The adapter's option clicks and comment actions go straight to the
 * controller. A send from the input row is routed by inputMode, which showCommentInput sets and
 * hideInput resets to 0, so each send posts either a comment or a reply. Keyboard show and hide
 * are posted to a handler rather than run inline.
 */
package com.tencent.fifteen.murphy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonInputView;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.GuessVoteTaskAdapter;
import com.tencent.fifteen.murphy.controller.GuessVoteController;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.publicLib.view.CommonTipsView;
import com.tencent.fifteen.publicLib.view.TitleBar;

import java.util.ArrayList;

/**
 * A guess-vote task (route client/commvote/voteinfo, jump params "eventid" and "voteid"): its
 * options, the vote button and the comments below, with an input row to comment or reply.
 * GuessVoteController loads and votes; this screen shows what it reports.
 */
public class GuessVoteTaskActivity extends ImageFetcherActivity implements EmoticonInputView.EmoticonInputListener, ExpandableListView.OnGroupClickListener {

    EmoticonInputView emoticonInputView;
    CommonTipsView tipView;
    private ExpandableListView listView;
    private GuessVoteTaskAdapter adapter;
    private GuessVoteController controller;
    private final Handler handler = new Handler();
    private String eventId;
    private String voteId;
    /** 0 comments on the task, 1 replies to the comment picked in the list. */
    private int inputMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guess_vote_task_layout);
        TitleBar titleBar = (TitleBar) findViewById(R.id.vote_title_bar);
        titleBar.showBackWithTitle(R.string.guess_vote_title);
        titleBar.setBackClickListener(new GuessVoteBackClickListener(this));
        tipView = (CommonTipsView) findViewById(R.id.tip_view);
        // The spinner stays until the first onDataLoaded replaces it with content or an error.
        tipView.setLoading(true);
        tipView.setOnClickListener(new GuessVoteSubmitClickListener(this));
        emoticonInputView = (EmoticonInputView) findViewById(R.id.vote_input_view);
        emoticonInputView.setOnEmoticonMessageSendListener(this);

        controller = new GuessVoteController(this);
        adapter = new GuessVoteTaskAdapter(this);
        adapter.setClickListener(controller);
        adapter.setCommentListener(controller);
        listView = (ExpandableListView) findViewById(R.id.vote_list_view);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(this);
        listView.setOnTouchListener(new GuessVoteTouchListener(this));

        // The intent is parsed first so the two lookups below read this screen's jump params.
        parseJumpParams(getIntent());
        eventId = (String) getJumpParam("eventid");
        voteId = (String) getJumpParam("voteid");
        loadData();
    }

    /**
     * Reloads with the ids read in onCreate, so calling it again repeats the same request.
     */
    void loadData() {
        controller.loadVoteTask(eventId, voteId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.release();
    }

    /**
     * votes null means the task could not be shown: the error tip offers a retry.
     */
    public void onDataLoaded(ArrayList votes, ArrayList comments, boolean refreshing, int error, boolean isComment) {
        if (votes == null) {
            // A failed load after content has been shown keeps the old list; the error tip
            // replaces only an empty screen.
            if (adapter.getGroupCount() == 0) {
                tipView.showError(R.string.network_error_tips);
            }
            return;
        }
        tipView.showContent();
        adapter.updateData(votes, comments);
        // Every group is expanded after each update, and since onGroupClick returns true the user
        // cannot collapse them.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void hideInput() {
        // With the mode back at 0, the next send is a plain comment unless showCommentInput runs
        // again.
        inputMode = 0;
        emoticonInputView.hideInputPanel();
        handler.post(new SoftInputRunnable(this, false));
    }

    public void showCommentInput(int mode) {
        inputMode = mode;
        // Focus is taken now, while the keyboard call is posted so it runs after this method
        // returns.
        emoticonInputView.getEmoticonEditText().requestFocus();
        handler.post(new SoftInputRunnable(this, true));
    }

    public void showTips(int code) {
        int res;
        // Codes 16 to 25 except 18 have their own message; any other code, such as 18 or 0, shows
        // the network error.
        switch (code) {
            case 16:
                res = R.string.guess_vote_failed;
                break;
            case 17:
                res = R.string.guess_vote_select_tips;
                break;
            case 19:
                res = R.string.guess_vote_comment_success;
                break;
            case 20:
                res = R.string.guess_vote_comment_failed;
                break;
            case 21:
                res = R.string.fancircle_report_success;
                break;
            case 22:
                res = R.string.fancircle_report_failed;
                break;
            case 23:
                res = R.string.guess_vote_voted;
                break;
            case 24:
                res = R.string.guess_vote_gone;
                break;
            case 25:
                res = R.string.guess_vote_closed;
                break;
            default:
                res = R.string.network_error_tips;
                break;
        }
        ToastUtil.showResToastQuietly(this, res);
    }

    @Override
    public boolean onMessageSend(View v, String textContent) {
        // Mode 1 posts a reply; 0 or any other value posts a comment on the task.
        if (inputMode == 1) {
            controller.postReply(textContent);
        } else {
            controller.postComment(textContent);
        }
        // True is returned whichever post was made.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Groups stay expanded.
        return true;
    }
}
