package com.tencent.fifteen.murphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.emotion.EmoticonInputView;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.view.Community.PostViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The community's screens opened as the program opens them: by deep link, then by taps. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest extends ServerTestBase {

    static int rows(final ListAdapter adapter) throws Exception {
        waitFor(() -> adapter != null && adapter.getCount() > 0);
        return adapter.getCount();
    }

    /** The ids of the thread's rows (the post, then its comments), once some are shown. */
    static List<String> posts(final ListAdapter list) throws Exception {
        List<String> ids = new ArrayList<String>();
        waitFor(() -> {
            ids.clear();
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItem(i) instanceof PostViewFactory.PostDetailItem) {
                    ids.add(((PostInfo) ((PostViewFactory.PostDetailItem) list.getItem(i)).data).getRootId());
                }
            }
            return !ids.isEmpty();
        });
        return ids;
    }

    @Test
    public void theHeadlineLinkOpensTheHeadlineList() throws Exception {
        Activity screen = openLink("tencentfifteen://client/commheadline");
        assertEquals(HeadlineListActivity.class, screen.getClass());
        assertEquals(3, rows(((HeadlineListActivity) screen).headlineController)); // the first page's posts
    }

    @Test
    public void bothEpisodeListLinksShowTheirCoversEpisodes() throws Exception {
        EpsodeListActivity main = (EpsodeListActivity) openLink("tencentfifteen://client/videoList?cid=c_main");
        waitFor(() -> main.episodeAdapter != null);
        assertEquals(3, rows(main.episodeAdapter));
        assertFalse(main.isFinishing());
        EpsodeListActivity day = (EpsodeListActivity) openLink("tencentfifteen://client/dayList?cid=c_day");
        waitFor(() -> day.episodeAdapter != null);
        assertEquals(1, rows(day.episodeAdapter));
        assertFalse(day.isFinishing());
    }

    @Test
    public void aPostsPictureOpensInThePreview() throws Exception {
        PostListDetailActivity thread = (PostListDetailActivity) openLink(
                "tencentfifteen://client/postR/postTimelineReplies?starid=s2&postid=p2");
        assertEquals("p2", posts(thread.listView.getAdapter()).get(0));
        shadowOf(Looper.getMainLooper()).idle();
        View post = null;
        for (int i = 0; post == null && i < thread.listView.getChildCount(); i++) {
            post = thread.listView.getChildAt(i).findViewById(R.id.img_diplay_list_container);
        }
        ((ViewGroup) post).getChildAt(0).performClick();
        Activity preview = next(thread);
        assertEquals(VideoPhotoPreviewActivity.class, preview.getClass());
        assertEquals(1, ((Gallery) preview.findViewById(R.id.gallery)).getAdapter().getCount());
    }

    @Test
    public void afterAReplyEachCommentShowsOnceAndTheCountRisesByOne() throws Exception {
        QqUser user = new QqUser("10001");
        try {
            final PostListDetailActivity thread = (PostListDetailActivity) openLink(
                    "tencentfifteen://client/postR/postTimelineReplies?starid=s1&postid=p1");
            final ListAdapter list = thread.listView.getAdapter();
            final int before = posts(list).size();
            final TextView count = (TextView) thread.findViewById(R.id.comment_view);
            assertEquals("3", count.getText().toString());

            thread.findViewById(R.id.commented_container_view).performClick();
            EmoticonInputView input = (EmoticonInputView) ShadowDialog.getLatestDialog().findViewById(R.id.emoticon_input_view);
            input.getEmoticonEditText().setText("我也觉得！");
            ArrayList<View> send = new ArrayList<View>();
            input.findViewsWithText(send, "发送", View.FIND_VIEWS_WITH_TEXT);
            send.get(0).performClick();
            waitFor(() -> posts(list).size() > before);
            List<String> ids = posts(list);
            assertEquals(before + 1, ids.size());
            assertEquals(ids.size(), new HashSet<String>(ids).size());
            assertEquals("4", count.getText().toString());
        } finally {
            user.signOut();
        }
    }
}
