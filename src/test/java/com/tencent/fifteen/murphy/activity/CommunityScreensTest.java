/*
 * Drives the community, episode-list and post screens through deep links and simulated touches,
 * then checks what their adapters hold. Links are opened with openLink and follow-on screens are
 * taken with next, both from ServerTestBase, and list contents are polled with waitFor until rows
 * arrive. The helpers rows, posts and fansPosts read counts and ids out of adapters, while
 * pullUpAtTheEnd and swipeUp feed raw MotionEvents to a pull-to-refresh view so that it loads its
 * next page. Tests that post as a user create a QqUser and sign it out in finally, so later tests
 * start signed out.
 */
package com.tencent.fifteen.murphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.emotion.EmoticonInputView;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.adapter.community.CommunityExpandableAdapter;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.view.Community.CommunityViewFactory;
import com.tencent.fifteen.murphy.view.Community.PostViewFactory;
import com.tencent.fifteen.publicLib.utils.ParserUtil;
import com.tencent.fifteen.publicLib.view.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The community's screens opened as the program opens them: by deep link, then by taps. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest extends ServerTestBase {

    /**
     * Waits until the adapter has at least one row, then returns the count. The adapter is
     * captured by value, so passing null makes the wait unsatisfiable rather than picking up a
     * later field value.
     */
    static int rows(final ListAdapter adapter) throws Exception {
        waitFor(() -> adapter != null && adapter.getCount() > 0);
        return adapter.getCount();
    }

    /** The ids of the thread's rows (the post, then its comments), once some are shown. */
    static List<String> posts(final ListAdapter list) throws Exception {
        List<String> ids = new ArrayList<String>();
        // The list is cleared on each poll so that a retry starts fresh instead of appending to
        // the last attempt's ids.
        waitFor(() -> {
            ids.clear();
            for (int i = 0; i < list.getCount(); i++) {
                // Only PostDetailItem rows count, so rows of any other type are skipped; each id
                // is the root id of the row's PostInfo.
                if (list.getItem(i) instanceof PostViewFactory.PostDetailItem) {
                    ids.add(((PostInfo) ((PostViewFactory.PostDetailItem) list.getItem(i)).data).getRootId());
                }
            }
            return !ids.isEmpty();
        });
        return ids;
    }

    /** Swipes up until the list's last row shows, then once more: that swipe pulls it up past its end. */
    static void pullUpAtTheEnd(PullToRefreshBase pull) throws Exception {
        ListView list = (ListView) pull.getRefreshableView();
        // The loop is capped at 10 swipes, so a list that never reaches its end cannot loop
        // forever. With 10 rows the last index is 9, and the loop stops once row 9 is visible.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            swipeUp(pull);
        }
        // This extra swipe happens even when the loop stopped at its cap.
        swipeUp(pull);
    }

    static void swipeUp(View view) throws Exception {
        // The finger starts 10 px above the view's bottom edge, at its horizontal centre.
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 20 px each, one millisecond of event time per pixel, carry the finger
        // 400 px up. The up event at t+420 then lands at that same point.
        for (int dy = 20; dy <= 400; dy += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, y - 400, 0));
        settle(200);
    }

    /** The ids of the posts the fans tab shows, once it shows more than count. */
    static List<String> fansPosts(CommunityExpandableAdapter tab, int count) throws Exception {
        List<String> ids = new ArrayList<String>();
        // Every related item is read as a CommunityViewItem holding a PostInfo. The wait ends only
        // once strictly more than count ids show, so a count of 0 waits for any post and a count
        // of 11 waits for a twelfth.
        waitFor(() -> {
            ids.clear();
            for (Object item : tab.getRelatedItems()) {
                ids.add(((PostInfo) ((CommunityViewFactory.CommunityViewItem) item).data).getRootId());
            }
            return ids.size() > count;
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
    public void aHeadlineRowOpensItsPostsThread() throws Exception {
        HeadlineListActivity headlines = (HeadlineListActivity) openLink("tencentfifteen://client/commheadline");
        // Waiting for rows first ensures the list has data before the main looper is idled to lay
        // out its children; until then getChildAt(0) has nothing to return.
        rows(headlines.headlineController);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) headlines.findViewById(R.id.headline_list_view)).getChildAt(0).findViewById(R.id.headline_veiw).performClick();
        PostListDetailActivity thread = (PostListDetailActivity) next(headlines);
        assertEquals("p3", posts(thread.listView.getAdapter()).get(0)); // today's first headline
    }

    @Test
    public void theFansTabShowsTheNextPageOfPostsAtItsEnd() throws Exception {
        // HomeActivity is built directly with the link in its extras, not through openLink, so
        // that the pull-to-refresh view can be found on it.
        Intent link = new Intent().putExtra("addr_url", "tencentfifteen://client/comm").putExtra("from_open_activity", true);
        Activity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        PullToRefreshBase pull = (PullToRefreshBase) home.findViewById(R.id.community_list_view);
        CommunityExpandableAdapter tab = (CommunityExpandableAdapter) ((ExpandableListView) pull.getRefreshableView()).getExpandableListAdapter();
        assertEquals(11, fansPosts(tab, 0).size()); // the pinned post and a page of 10
        pullUpAtTheEnd(pull);
        // Waiting for more than 11 ids means page 2 has been appended. Exactly 12 ids with no
        // duplicates means page 2 added one new post and repeated nothing from page 1.
        List<String> ids = fansPosts(tab, 11);
        assertEquals(12, ids.size());
        assertEquals(ids.size(), new HashSet<String>(ids).size());
        assertTrue(ids.contains("p12")); // the oldest post, on page 2
    }

    @Test
    public void bothEpisodeListLinksShowTheirCoversEpisodes() throws Exception {
        EpsodeListActivity main = (EpsodeListActivity) openLink("tencentfifteen://client/videoList?cid=c_main");
        // rows captures the adapter by value, so the field must be non-null before it is passed;
        // otherwise rows would wait on null forever.
        waitFor(() -> main.episodeAdapter != null);
        assertEquals(3, rows(main.episodeAdapter));
        assertFalse(main.isFinishing());
        EpsodeListActivity day = (EpsodeListActivity) openLink("tencentfifteen://client/dayList?cid=c_day");
        waitFor(() -> day.episodeAdapter != null);
        assertEquals(1, rows(day.episodeAdapter));
        assertFalse(day.isFinishing());
    }

    @Test
    public void anEpisodeListOpenedByLinkTakesAPullBeforeItsEpisodesCome() throws Exception {
        // A bare host lets JumpManager turn the link into an intent. That intent is taken from the
        // shadow and used to build the episode screen by hand, stopping after create so that calls
        // can be made before the screen starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.getInstance().openPage(host, "tencentfifteen://client/videoList?cid=c_tv");
        ActivityController<EpsodeListActivity> screen = Robolectric.buildActivity(EpsodeListActivity.class,
                shadowOf(host).getNextStartedActivity()).create();
        EpsodeListActivity tv = screen.get();
        tv.handleBackPress(); // the header pulled down while the episodes load
        tv.onFooterRefreshing(); // the footer pulled up
        // The screen becomes visible only now, and all 10 first-page rows must still arrive
        // despite the calls made before it started.
        screen.start().resume().visible();
        waitFor(() -> tv.episodeAdapter != null);
        assertEquals(10, rows(tv.episodeAdapter));
        assertFalse(tv.isFinishing());
    }

    @Test
    public void anEpisodeListLongerThanAPageShowsTheNextPageAtItsEnd() throws Exception {
        EpsodeListActivity tv = (EpsodeListActivity) openLink("tencentfifteen://client/videoList?cid=c_tv");
        waitFor(() -> tv.episodeAdapter != null);
        assertEquals(10, rows(tv.episodeAdapter));
        pullUpAtTheEnd(tv.refreshListView);
        waitFor(() -> tv.episodeAdapter.getCount() > 10);
        // Collecting the vids in a set catches duplicates: 12 rows with 12 distinct vids means
        // page 2 added two new episodes.
        HashSet<String> vids = new HashSet<String>();
        for (int i = 0; i < tv.episodeAdapter.getCount(); i++) {
            vids.add(tv.episodeAdapter.getEpisode(i).getVid());
        }
        assertEquals(12, tv.episodeAdapter.getCount());
        assertEquals(12, vids.size());
    }

    @Test
    public void aPostsPictureOpensInThePreview() throws Exception {
        PostListDetailActivity thread = (PostListDetailActivity) openLink(
                "tencentfifteen://client/postR/postTimelineReplies?starid=s2&postid=p2");
        assertEquals("p2", posts(thread.listView.getAdapter()).get(0));
        shadowOf(Looper.getMainLooper()).idle();
        View post = null;
        // The picture container may sit in any visible row, not only the first, so the children
        // are scanned until one of them has it.
        for (int i = 0; post == null && i < thread.listView.getChildCount(); i++) {
            post = thread.listView.getChildAt(i).findViewById(R.id.img_diplay_list_container);
        }
        ((ViewGroup) post).getChildAt(0).performClick();
        Activity preview = next(thread);
        assertEquals(VideoPhotoPreviewActivity.class, preview.getClass());
        assertEquals(1, ((Gallery) preview.findViewById(R.id.gallery)).getAdapter().getCount());
    }

    @Test
    public void aPictureAtASecureAddressLoadsInThePreview() throws Exception {
        // Swaps the test server's scheme to https and keeps its host and path.
        String url = System.getProperty("fifteen.server").replace("http://", "https://") + "/img/p2.png";
        Intent intent = new Intent().putStringArrayListExtra("from_photo_paths", new ArrayList<String>(Collections.singletonList(url)));
        Activity preview = Robolectric.buildActivity(VideoPhotoPreviewActivity.class, intent).setup().get();
        Gallery gallery = (Gallery) preview.findViewById(R.id.gallery);
        // The page is inflated by calling the gallery adapter's getView directly. The checks that
        // follow expect the loading view to be visible and the large image to have no background
        // yet.
        View page = gallery.getAdapter().getView(0, null, gallery);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading).getVisibility());
        assertNull(page.findViewById(R.id.iv_large_preview).getBackground());
        preview.finish();
    }

    @Test
    public void aPostWhosePictureComesOnlyInLargeSizesKeepsItAndItsAuthor() throws Exception {
        // The picture's url is an object keyed by size, with no plain string entry.
        JSONObject post = new JSONObject().put("postid", "p9").put("url", "uto://client/post?postid=p9")
                .put("picture", new JSONArray().put(new JSONObject().put("url",
                        new JSONObject().put("1080", "http://img/p9_1080.png").put("2048", "http://img/p9_2048.png"))))
                .put("userinfo", new JSONObject().put("nick", "Fan 10001"));
        PostInfo info = ParserUtil.parsePost(post);
        // The 1080 entry becomes the thumbnail and the 2048 entry becomes the full URL.
        assertEquals("http://img/p9_1080.png", info.getPictures().get(0).getThumbUrl());
        assertEquals("http://img/p9_2048.png", info.getPictures().get(0).getUrl());
        assertEquals("Fan 10001", info.getAuthor().getNickname());
        assertEquals("uto://client/post?postid=p9", info.getJumpUrl());
    }

    @Test
    public void afterAReplyEachCommentShowsOnceAndTheCountRisesByOne() throws Exception {
        // The user stays signed in for the whole test; finally signs out even when an assertion
        // fails.
        QqUser user = new QqUser("10001");
        try {
            final PostListDetailActivity thread = (PostListDetailActivity) openLink(
                    "tencentfifteen://client/postR/postTimelineReplies?starid=s1&postid=p1");
            final ListAdapter list = thread.listView.getAdapter();
            // before counts the post plus the comments shown when the thread opens.
            final int before = posts(list).size();
            final TextView count = (TextView) thread.findViewById(R.id.comment_view);
            assertEquals("3", count.getText().toString());

            // Tapping the comment bar opens a dialog that holds the input view. The send button is
            // then found by its visible text rather than by an id.
            thread.findViewById(R.id.commented_container_view).performClick();
            EmoticonInputView input = (EmoticonInputView) ShadowDialog.getLatestDialog().findViewById(R.id.emoticon_input_view);
            input.getEmoticonEditText().setText("我也觉得！");
            ArrayList<View> send = new ArrayList<View>();
            input.findViewsWithText(send, "发送", View.FIND_VIEWS_WITH_TEXT);
            send.get(0).performClick();
            // posts waits on its own, and this outer wait keeps re-reading the adapter until a new
            // row appears.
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
