/*
 * Opens VideoDetailActivity through its deep link and checks what it renders, how it posts a
 * comment, and the hand-off to EpsodeListActivity and back. The view tree is read by helpers:
 * texts gathers the text of every visible TextView, shown finds the TextView whose text is exactly
 * a given string, replyCount scrolls to the topic row before reading it, and comments reads the
 * comment rows out of the adapter's group 1. Conditions are polled through waitFor or a capped
 * loop, because the page fills in as the server's answers arrive.
 */
package com.tencent.fifteen.murphy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.emotion.EmoticonInputView;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.adapter.VideoDetailAdapter;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.view.videodetail.DetailViewFactory;
import com.tencent.fifteen.murphy.view.videodetail.EDetailViewType;
import com.tencent.fifteen.publicLib.view.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video's detail page opens from its link with its stars and episodes; its player shows the licence error. A posted
 * comment, the episode list (opened from the detail's row or by its links) and an episode picked there.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest extends ServerTestBase {

    @Test
    public void detailPageShowsItsDataAndTheUnauthorisedErrorTip() throws Exception {
        // The page is reached the way a link reaches it: JumpManager starts an intent from a plain
        // host, and that intent builds the page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.getInstance().openPage(host, "tencentfifteen://client/video?cid=c_main&vid=v1");
        Intent next = shadowOf(host).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        StringBuilder shown = new StringBuilder();
        TextView error = page.findViewById(R.id.error);
        // Runs up to 200 rounds of an idle plus a 25 ms sleep, about 5 s. shown is rebuilt each
        // round, so it holds only what is visible at that moment.
        for (int i = 0; i < 200 && !(shown.indexOf("第1期") >= 0 && error.isShown()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            shown.setLength(0);
            texts(page.getWindow().getDecorView(), shown);
        }
        // The collected text serves as the failure message, so a miss reports what the screen did
        // show.
        assertTrue(shown.toString(), shown.indexOf("林夏") >= 0 && shown.indexOf("第1期") >= 0);
        assertTrue(error.isShown());
        assertEquals("视频地址无效，请稍后重试(123.105)", error.getText().toString());
        page.finish();
    }

    @Test
    public void aPostedCommentShowsOnceAtTheTopAndTheCountRisesByOne() throws Exception {
        QqUser user = new QqUser("10001");
        try {
            final VideoDetailActivity page = (VideoDetailActivity) openLink("tencentfifteen://client/video?cid=c_main&vid=v1");
            final ExpandableListView list = (ExpandableListView) ((PullToRefreshExpandableListView)
                    page.findViewById(R.id.video_detail_refresh_listview)).getRefreshableView();
            final VideoDetailAdapter rows = (VideoDetailAdapter) list.getExpandableListAdapter();
            // The count row starts at 2 replies, and waiting for it also means the comment rows
            // have loaded before they are read.
            waitFor(() -> "共2条回复".equals(replyCount(page, list)));
            List<String> before = comments(rows);
            page.findViewById(R.id.express_edit).performClick();
            EmoticonInputView input = (EmoticonInputView) ShadowDialog.getLatestDialog().findViewById(R.id.emoticon_input_view);
            input.getEmoticonEditText().setText("第1期太精彩了");
            ArrayList<View> send = new ArrayList<View>();
            input.findViewsWithText(send, "发送", View.FIND_VIEWS_WITH_TEXT);
            send.get(0).performClick();
            waitFor(() -> comments(rows).contains("第1期太精彩了"));
            // The new comment must come first with the rest unchanged and in order, so a duplicate
            // or reordered row fails the equality.
            before.add(0, "第1期太精彩了");
            assertEquals(before, comments(rows));
            waitFor(() -> "共3条回复".equals(replyCount(page, list)));
            page.finish();
        } finally {
            user.signOut();
        }
    }

    @Test
    public void theEpisodeListFromTheDetailsRowShowsTheCoversTitleAndItsPickSwitchesTheDetail() throws Exception {
        VideoDetailActivity page = (VideoDetailActivity) openLink("tencentfifteen://client/video?cid=c_main&vid=v1");
        // findViewById returns null until the row with item_title exists.
        waitFor(() -> page.findViewById(R.id.item_title) != null);
        page.findViewById(R.id.item_title).performClick(); // 十五 正片
        EpsodeListActivity episodes = (EpsodeListActivity) next(page);
        assertEquals("十五 正片", ((TextView) episodes.findViewById(R.id.titlebar_name)).getText().toString());
        ListView list = (ListView) episodes.refreshListView.getRefreshableView();
        // Positions count header views, so the header count plus 1 is the second episode; the view
        // and id arguments are passed as null and 0.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0); // 第2期
        assertTrue(episodes.isFinishing());
        // The result is not delivered automatically here, so the episode screen's result code and
        // intent are handed to the detail page by hand.
        shadowOf(page).receiveResult(episodes.getIntent(), shadowOf(episodes).getResultCode(), shadowOf(episodes).getResultIntent());
        final int playing = page.getResources().getColor(R.color.color_title); // the strip's playing episode
        waitFor(() -> shown(page, "第2期").getCurrentTextColor() == playing);
        assertTrue(shown(page, "第1期").getCurrentTextColor() != playing);
        page.finish();
    }

    @Test
    public void bothEpisodeListLinksShowTheirCoversTitle() throws Exception {
        // Each pair is a link path and the title that its list must show.
        for (String[] link : new String[][]{{"dayList?cid=c_day", "每日花絮"}, {"videoList?cid=c_main", "十五 正片"}}) {
            final TextView title = openLink("tencentfifteen://client/" + link[0]).findViewById(R.id.titlebar_name);
            waitFor(() -> link[1].equals(title.getText().toString()));
        }
    }

    /** The comments' texts, newest first, as the list holds them. */
    private static List<String> comments(VideoDetailAdapter rows) {
        List<String> out = new ArrayList<String>();
        // Only rows of type COMMENT_ITEM in group 1 are kept, and each comment's text is read
        // through getVideoUrl.
        for (Object row : rows.getGroupItems(1)) {
            if (((DetailViewFactory.DetailViewData) row).type == EDetailViewType.COMMENT_ITEM) {
                out.add(((PostInfo) ((DetailViewFactory.DetailViewData) row).data).getVideoUrl());
            }
        }
        return out;
    }

    /** The comment count the topic row shows, scrolled into view. */
    private static String replyCount(VideoDetailActivity page, ExpandableListView list) {
        // Child 0 of group 1 is converted from a packed to a flat position so that setSelection
        // scrolls it into view. Idling then lays it out; reply_text stays null while that row is
        // not inflated.
        list.setSelection(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = page.findViewById(R.id.reply_text);
        return count == null ? null : count.getText().toString();
    }

    private static TextView shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so the
        // matches are filtered for exact equality. The method returns null if none is equal.
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children, so text in
        // INVISIBLE or GONE parts does not count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Recurses depth-first, so texts appear in view-tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
