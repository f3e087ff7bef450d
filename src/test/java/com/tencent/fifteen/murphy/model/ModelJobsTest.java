/*
 * Drives each model or adapter through one load against the server replacement from
 * ServerTestBase, then checks what reached a recording Screen or a callback. A Screen is handed to
 * a model both as converter and as listener. The model passes each fetched entity to convert,
 * which stores it in pages, and reports the end of a load through onModelUpdated, which counts
 * updates and keeps the last code. Some tests need a second screen, so they reassign the shared
 * screen field before waiting, and the wait conditions read that field on every call. Models with
 * their own callback interfaces write into result instead, and answered() waits for its first slot
 * to fill.
 */
package com.tencent.fifteen.murphy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.murphy.activity.GuessVoteTaskActivity;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.adapter.ReviewPageAdapter;
import com.tencent.fifteen.murphy.entity.CheerPersonVoteData;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.EpisodeListInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.ReviewPage.ReviewPageInfo;
import com.tencent.fifteen.murphy.entity.UserCenterData;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.entity.community.CirclePostList;
import com.tencent.fifteen.murphy.entity.community.CommunityListData;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.murphy.entity.community.HeadlineListInfo;
import com.tencent.fifteen.murphy.entity.community.HeadlineListItemInfo;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.entity.community.ThemeDetailListPO;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankData;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankListItem;
import com.tencent.fifteen.murphy.entity.dailyRank.GuardsData;
import com.tencent.fifteen.murphy.entity.detail.PostList;
import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.murphy.entity.detail.VideoQuery;
import com.tencent.fifteen.murphy.entity.member.MemberPageData;
import com.tencent.fifteen.murphy.loader.community.PostDetailListLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.cheer.PopularityCheerModel;
import com.tencent.fifteen.murphy.model.comment.EpisodeDetailModel;
import com.tencent.fifteen.murphy.model.comment.VideoCommentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each model driven the way its screen drives it, against the running server replacement; the
 * checks are on the entity the screen's adapter (here a recording one) is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelJobsTest extends ServerTestBase {

    /** Stands where the screens' adapters stand: converter and model listener at once. */
    static class Screen implements LiveItemConverter, ObservableModel.ModelListener {
        /**
         * Every entity handed to convert, in arrival order; the deleted-thread test expects it to
         * stay empty when the server answers with an error.
         */
        final List<Object> pages = new ArrayList<Object>();
        int updates;
        /**
         * Starts at Integer.MIN_VALUE so an assertion that the code is 0 can only pass once
         * onModelUpdated has actually run.
         */
        int code = Integer.MIN_VALUE;

        @Override
        public ArrayList convert(Object data, boolean first) {
            pages.add(data);
            ArrayList rows = new ArrayList();
            rows.add(data);
            return rows;
        }

        @Override
        public void onModelUpdated(ObservableModel m, int what, boolean first, boolean more, boolean bg) {
            updates++;
            code = what;
        }

        /**
         * Throws IndexOutOfBoundsException if nothing has been converted yet, so callers wait for
         * an update first.
         */
        Object first() {
            return pages.get(0);
        }
    }

    // Models hold adapters and listeners weakly, as the screens expect: keep them here.
    Screen screen = new Screen();
    /**
     * Slot 0 takes a callback's answer, with a non-null marker string in place of null data, so
     * answered() still ends the wait and the following cast fails instead. Slot 1 holds the type
     * the guards callback reports.
     */
    final Object[] result = new Object[2];
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the screen field on each call rather than capturing a Screen, so after a test
     * reassigns screen the same condition watches the new one. times is an absolute count, e.g.
     * before + 1 in the danmu loop.
     */
    Callable<Boolean> updated(final int times) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return screen.updates >= times;
            }
        };
    }

    /**
     * True once any callback has written slot 0; a test that waits twice resets it to null in
     * between.
     */
    Callable<Boolean> answered() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        };
    }

    @Test
    public void livePageHandsThePresenterThePageWithItsLiveRooms() throws Exception {
        // The screen goes in as converter through the constructor and is added separately as
        // listener, and the checks below need both roles.
        LivePageModel model = new LivePageModel(context, screen);
        model.addListener(screen);
        model.refresh();
        waitFor(updated(1));
        // 0 is the code the tests treat as a successful load; the deleted-thread test expects 47
        // instead.
        assertEquals(0, screen.code);
        LivePageInfo page = (LivePageInfo) screen.first();
        assertEquals(2, page.getPageList().getVideos().size());
        // The model's first video must be the main room, not the 360 room that sits at index 1 of
        // the page.
        LiveVideoInfo first = model.getFirstVideo();
        assertEquals("live_main", first.getTitle());
        LiveVideoInfo room = (LiveVideoInfo) page.getPageList().getVideos().get(1);
        assertEquals("live_360", room.getTitle());
        assertEquals(5, room.getViewCount()); // the 360 room
        assertEquals(2, page.getEventConf().getEvents().size());
    }

    @Test
    public void danmuSwitchIsKeptAndTheVideoDetailShowsIt() throws Exception {
        EpisodeDetailModel detail = new EpisodeDetailModel(context, screen);
        detail.addListener(screen);
        VideoQuery query = new VideoQuery();
        query.setCid("c_main");
        query.setVid("v1");
        detail.requestEpisodes(query);
        waitFor(updated(1));
        assertTrue(detail.getEpisodeResult().getFinished()); // the switch starts on

        new DanmuStatusModel(context).loadDanmuStatus(0); // as TipsController turns it off
        // Re-requests until the switch reads off, at most five rounds 100 ms apart. The update
        // count is taken before each request, so each wait is for that request's own update and
        // not an earlier one.
        for (int i = 0; i < 5 && detail.getEpisodeResult().getFinished(); i++) {
            Thread.sleep(100);
            int before = screen.updates;
            detail.requestEpisodes(query);
            waitFor(updated(before + 1));
        }
        assertFalse(detail.getEpisodeResult().getFinished());
    }

    @Test
    public void reviewPageGetsTheLatestWeek() throws Exception {
        ReviewPageModel model = new ReviewPageModel(context, screen);
        model.addListener(screen);
        model.loadData();
        waitFor(updated(1));
        assertEquals(0, screen.code);
        ReviewPageInfo page = (ReviewPageInfo) screen.first();
        assertFalse(page.getDays().isEmpty());
        assertEquals(1, page.getBanners().size());
    }

    @Test
    public void reviewPageShowsTheWeekBeforeWhenTheListAsksForMore() throws Exception {
        ReviewPageAdapter review = new ReviewPageAdapter(context);
        // The adapter reports through its own listener, not a ModelListener, so the lambda bumps
        // screen.updates to let updated(1) serve here too.
        review.setListener((type, inited, completed) -> screen.updates++);
        review.refresh();
        waitFor(updated(1));
        settle(500); // the week before is fetched ahead meanwhile
        review.loadMore();
        // The adapter is told its data changed on every poll, before its count is checked.
        waitFor(() -> {
            review.notifyDataSetChanged();
            return review.getCount() == 3; // the banner, week 2's day, then week 1's day
        });
    }

    @Test
    public void communityTabGetsResidentsAndThePostList() throws Exception {
        CommunityListModel list = new CommunityListModel(screen, context);
        list.addListener(screen);
        list.refresh();
        waitFor(updated(1));
        CommunityListData data = (CommunityListData) screen.first();
        assertEquals(3, data.getResidents().size());
        assertEquals(2, data.getEvents().size());

        Screen posts = new Screen();
        CirclePostListModel postModel = new CirclePostListModel(posts, context);
        postModel.addListener(posts);
        // loadCached starts before the swap, but posts is already its listener, so an update
        // arriving before screen = posts is still counted by the updated(1) that follows.
        postModel.loadCached();
        screen = posts;
        waitFor(updated(1));
        CirclePostList circle = (CirclePostList) posts.first();
        assertEquals(1, circle.getUsers().size()); // the pinned post
        assertEquals(10, circle.getPosts().size()); // the first page
        PostInfo post = (PostInfo) circle.getPosts().get(0);
        assertTrue(post.getContent().length() > 0);
        assertTrue(post.getVideoUrl().length() > 0);
    }

    @Test
    public void postThreadGetsThePostAndItsReplies() throws Exception {
        PostDetailListModel model = new PostDetailListModel(context, screen);
        model.addListener(screen);
        model.updateQuery("s1", "p1", "", 0, PostDetailListLoader.MODE_HOT);
        waitFor(updated(1));
        assertEquals(0, screen.code);
        ThemeDetailListPO thread = (ThemeDetailListPO) screen.first();
        // The thread's root id must be the p1 that was queried.
        assertEquals("p1", thread.getPostInfo().getRootId());
        assertEquals(3, thread.getPostList().size());
    }

    @Test
    public void aDeletedThreadReachesTheScreenAsAnErrorWithNoRows() throws Exception {
        PostDetailListModel model = new PostDetailListModel(context, screen);
        model.addListener(screen);
        model.updateQuery("s1", "gone", "", 0, PostDetailListLoader.MODE_HOT);
        waitFor(updated(1));
        assertEquals(47, screen.code); // the server's "post deleted"
        assertTrue(screen.pages.isEmpty());
        // The model's own data list stays empty as well, so the error leaves no rows anywhere.
        assertTrue(model.getDataList().isEmpty());
    }

    @Test
    public void headlinesArePagedByDayWithTheNextPagePrefetched() throws Exception {
        HeadlineListModel model = new HeadlineListModel(context, screen);
        model.addListener(screen);
        model.refresh();
        // Waits on converted pages rather than on updates, because the prefetched second page is
        // converted without a listener update, so updated(2) could not become true before
        // loadNextPage.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.pages.size() >= 2;
            }
        });
        // Page one (two days, three posts) is shown; page two is fetched in the background and held back.
        assertEquals(1, screen.updates);
        HeadlineListInfo first = (HeadlineListInfo) screen.pages.get(0);
        assertEquals(3, first.getHeadlines().size());
        assertEquals("今日头条", ((HeadlineListItemInfo) first.getHeadlines().get(0)).getTitle());
        assertEquals(1, ((HeadlineListInfo) screen.pages.get(1)).getHeadlines().size());
        // Only the first page is in the data list; the second is held back, and hasMore stays true
        // until it is released.
        assertEquals(1, model.getDataList().size());
        assertTrue(model.getHasMore());

        model.loadNextPage(); // released from memory, no new request
        waitFor(updated(2));
        assertEquals(2, model.getDataList().size());
        assertFalse(model.getHasMore());
        // After a pause and a drained main looper, pages must still hold two entries, so the
        // release made no third conversion.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.pages.size());
    }

    @Test
    public void voteTaskLoadsAndAVoteIsCounted() throws Exception {
        GuessVoteTaskModel model = new GuessVoteTaskModel(context, screen);
        model.addListener(screen);
        model.loadTask("e1", "v1");
        waitFor(updated(1));
        // The task entity comes back through convert, as a page does.
        GuessVoteTaskInfo task = (GuessVoteTaskInfo) screen.first();
        assertEquals("v1", task.getVoteId());
        assertEquals(3, task.getSteps().size());

        VoteEventModel vote = new VoteEventModel(context);
        vote.addListener(new VoteEventModel.VoteEventCallback() {
            public void onVoteEvent(GuessVoteTaskInfo info) {
                result[0] = info == null ? "null" : info;
            }
        });
        vote.startVoteEvent("e1", "v1", task.getIconUrl(), "o2");
        waitFor(answered());
        // Completion is read from the entity the vote callback returned, not from the task loaded
        // earlier.
        assertTrue(((GuessVoteTaskInfo) result[0]).isCompleted());
    }

    /** The vote screen, counting what its controller reports to it. */
    public static class VoteScreen extends GuessVoteTaskActivity {
        /**
         * Counted before delegating, so every onDataLoaded call is recorded before the activity's
         * own handling runs.
         */
        int reports;

        @Override
        public void onDataLoaded(ArrayList votes, ArrayList comments, boolean refreshing, int error, boolean isComment) {
            reports++;
            super.onDataLoaded(votes, comments, refreshing, error, isComment);
        }
    }

    @Test
    public void aClosedVoteScreenIsToldNothingMore() throws Exception {
        // The map under key_intent_jump_param carries the event and vote ids the vote screen opens
        // with.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eventid", "e1");
        params.put("voteid", "v1");
        Intent intent = new Intent(context, VoteScreen.class).putExtra("key_intent_jump_param", params);
        ActivityController<VoteScreen> vote = Robolectric.buildActivity(VoteScreen.class, intent).setup();
        waitFor(() -> vote.get().reports >= 2); // the task, then its comments
        // settle lets late reports land before the baseline is taken; after destroy, a longer
        // settle gives pending loads time to answer, and the count must not move.
        settle(500);
        int reports = vote.get().reports;
        vote.pause().stop().destroy();
        settle(1500);
        assertEquals(reports, vote.get().reports);
    }

    @Test
    public void videoDetailCommentsAndEpisodeList() throws Exception {
        EpisodeDetailModel detail = new EpisodeDetailModel(context, screen);
        detail.addListener(screen);
        VideoQuery query = new VideoQuery();
        query.setCid("c_main");
        query.setVid("v3");
        detail.requestEpisodes(query);
        waitFor(updated(1));
        VideoDetail video = detail.getEpisodeResult();
        assertEquals("v3", video.getEpisode().getVid());
        assertEquals("t_v1", video.getEpisode().getDescription()); // the comment topic

        Screen comments = new Screen();
        VideoCommentModel commentModel = new VideoCommentModel(context, comments);
        commentModel.addListener(comments);
        // The episode's description is passed as the comment topic, which ties the comment load to
        // the detail just fetched.
        commentModel.loadComments(video.getEpisode().getDescription());
        screen = comments;
        waitFor(updated(1));
        PostList thread = (PostList) comments.first();
        assertEquals("t_v1", thread.getPost().getRootId());
        assertEquals(2, thread.getPosts().size());

        Screen episodes = new Screen();
        EpisodeListModel list = new EpisodeListModel(context, episodes);
        list.addListener(episodes);
        list.setAlbumId("c_main");
        list.refresh();
        screen = episodes;
        waitFor(updated(1));
        // Episodes come in list order, so v1 is first even though v3 was the episode opened.
        ArrayList all = ((EpisodeListInfo) episodes.first()).getEpisodes();
        assertEquals(3, all.size());
        assertEquals("v1", ((EpisodeInfo) all.get(0)).getVid());
    }

    @Test
    public void aDailyRankRowFromAParcelKeepsItsStarsLink() {
        DailyRankListItem row = new DailyRankListItem();
        row.setLink("http://milk.example/pages/star/s1");
        Parcel parcel = Parcel.obtain();
        row.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; without it createFromParcel would begin at the end
        // of the written data.
        parcel.setDataPosition(0);
        DailyRankListItem back = (DailyRankListItem) DailyRankListItem.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the row has been read back; the check then runs on the
        // copy.
        parcel.recycle();
        assertEquals("http://milk.example/pages/star/s1", back.toStarInfo().getJumpUrl());
    }

    @Test
    public void dailyRankAndGuardsReachTheirScreens() throws Exception {
        DailyRankModel rank = new DailyRankModel(context);
        // The query is set and the listener attached before load() is called, so the answer has
        // somewhere to go.
        rank.requestRank("0");
        rank.addListener(new DailyRankModel.DailyRankCallback() {
            public void onRankResult(int code, DailyRankData data) {
                result[0] = data == null ? "code " + code : data;
            }
        });
        rank.load();
        waitFor(answered());
        List rows = ((DailyRankData) result[0]).getDailyRankList();
        assertEquals(3, rows.size());
        assertEquals("s1", ((DailyRankListItem) rows.get(0)).toStarInfo().getStarId());

        // Cleared so answered() waits for the guards answer instead of passing on the rank answer.
        result[0] = null;
        // The 1 given here must come back as the callback's type, checked through result[1].
        GuardsModel guards = new GuardsModel(context, 1);
        guards.requestGuards("s1", "20", "1"); // yesterday's guards, as GuardsRankActivity asks
        guards.addListener(new GuardsModel.GuardsCallback() {
            public void onGuardsResult(int type, int code, GuardsData data) {
                result[0] = data == null ? "code " + code : data;
                result[1] = type;
            }
        });
        guards.load();
        waitFor(answered());
        assertEquals(1, result[1]);
        assertEquals("s1", ((GuardsData) result[0]).getStarid());
        assertEquals(1, ((GuardsData) result[0]).getGuardsList().size());
    }

    @Test
    public void seasonAndStarVotePage() throws Exception {
        PopularityCheerModel season = new PopularityCheerModel(context, screen);
        season.addListener(screen);
        season.refresh();
        waitFor(updated(1));
        PopularityCheerPageData page = (PopularityCheerPageData) screen.first();
        assertEquals(3, page.getStarList().size());
        assertEquals("林夏", ((StarInfo) page.getStarList().get(0)).getName());
        assertTrue(page.getEndTime() > page.getStartTime());
        // The season is open, with its end time after its start.
        assertFalse(season.isFinished());

        final CheerPersonVoteModel star = new CheerPersonVoteModel(context);
        star.addListener(new CheerPersonVoteModel.CheerPersonCallback() {
            public void onResult(int code) {
                result[0] = code;
            }
        });
        star.loadCheerPerson("s2");
        waitFor(answered());
        assertEquals(0, result[0]);
        // The page data is read from the model after the callback, since the callback carries only
        // the code.
        CheerPersonVoteData data = star.getCheerData();
        assertEquals("顾言", data.getStarInfo().getName());
        assertEquals(97, data.getTotalNum()); // flowers less thunders
    }

    @Test
    public void memberPageAndGuestProfile() throws Exception {
        MemberListModel member = new MemberListModel(context, screen);
        member.addListener(screen);
        member.refresh();
        waitFor(updated(1));
        assertFalse(((MemberPageData) screen.first()).getItems().isEmpty());

        Screen profile = new Screen();
        UserCenterModel user = new UserCenterModel(context, profile);
        user.addListener(profile);
        user.loadUserCenter();
        screen = profile;
        waitFor(updated(1));
        UserCenterData data = (UserCenterData) profile.first();
        assertEquals(3, data.getItems().size());
    }

    @Test
    public void feedbackFromAGuestIsAccepted() throws Exception {
        // The callback goes to the constructor rather than to addListener, and the feedback is
        // sent with no user signed in.
        new FeedbackModel(context, new FeedbackModel.FeedbackCallback() {
            public void onSubmitResult(int code) {
                result[0] = code;
            }
        }).submitFeedback("播放时有杂音");
        waitFor(answered());
        assertEquals(0, result[0]);
    }
}
