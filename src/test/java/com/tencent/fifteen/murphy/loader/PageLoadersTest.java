package com.tencent.fifteen.murphy.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.CheerPersonVoteData;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.EpisodeListInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.entity.ReviewPage.ReviewPageInfo;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankData;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankListItem;
import com.tencent.fifteen.murphy.entity.dailyRank.GuardsData;
import com.tencent.fifteen.murphy.entity.detail.CursorQuery;
import com.tencent.fifteen.murphy.entity.detail.PostList;
import com.tencent.fifteen.murphy.entity.detail.VideoDetail;
import com.tencent.fifteen.murphy.entity.detail.VideoQuery;
import com.tencent.fifteen.murphy.entity.member.MemberPageData;
import com.tencent.fifteen.murphy.loader.cheerModule.CheerPersonVoteLoader;
import com.tencent.fifteen.murphy.loader.cheerModule.PopularityCheerLoader;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.fifteen.system.FifteenApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pages a guest can open, each loaded as its screen's model loads it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FifteenApplication.class)
public class PageLoadersTest {
    private final Context context = FifteenApplication.getAppContext();
    private final LoadProbe probe = new LoadProbe();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void livePageListsTheChannelsWithThe360RoomAsType5() throws Exception {
        LivePageInfo page = (LivePageInfo) probe.load(new LivePageLoader(context, probe));
        LiveVideoInfo room = (LiveVideoInfo) page.getPageList().getItems().get(1);
        assertEquals("live_360", room.getTitle());
        assertEquals(5, room.getViewCount());
        assertEquals(2, page.getEventConf().getEvents().size());
    }

    @Test
    public void reviewPageHasItsDays() throws Exception {
        ReviewPageInfo page = (ReviewPageInfo) probe.load(new ReviewPageLoader(context, probe));
        assertFalse(page.getDays().isEmpty());
    }

    @Test
    public void videoDetailItsCommentsAndItsEpisodeList() throws Exception {
        VideoDetailLoader detailLoader = new VideoDetailLoader(context, probe);
        VideoQuery query = new VideoQuery();
        query.setCid("c_main");
        query.setVid("v2");
        detailLoader.setQuery(query);
        EpisodeInfo episode = ((VideoDetail) probe.load(detailLoader)).getEpisode();
        assertEquals("v2", episode.getVid());
        assertEquals("t_v2", episode.getDescription());

        VideoDetailCommentLoader comments = new VideoDetailCommentLoader(context, probe);
        comments.reloadWith("t_v1", "");
        PostList list = (PostList) probe.load(comments);
        assertEquals(2, list.getPosts().size());

        EpisodeLoader episodes = new EpisodeLoader(context, probe);
        CursorQuery cursor = new CursorQuery();
        cursor.setCid("c_main");
        episodes.setEpisodeParams(cursor);
        assertEquals(3, ((EpisodeListInfo) probe.load(episodes)).getEpisodes().size());
    }

    @Test
    public void dailyRankLeadsWithTheTopStarAndGuardsNameItsMilkers() throws Exception {
        DailyRankData rank = (DailyRankData) probe.load(new DailyRankLoader(context, probe));
        DailyRankListItem top = (DailyRankListItem) rank.getDailyRankList().get(0);
        assertEquals("s1", top.getStarId());
        assertEquals("s1", top.toStarInfo().getStarId());

        GuardsLoader guards = new GuardsLoader(context, probe);
        guards.setParams("s1", "", "");
        assertEquals(1, ((GuardsData) probe.load(guards)).getGuardsList().size());
    }

    @Test
    public void seasonPageAndAStarsVotePage() throws Exception {
        PopularityCheerPageData season = (PopularityCheerPageData) probe.load(new PopularityCheerLoader(context, probe));
        assertEquals(3, season.getStarList().size());
        assertTrue(season.getEndTime() > season.getStartTime());

        CheerPersonVoteLoader star = new CheerPersonVoteLoader(context, probe);
        star.setStarId("s2");
        StarInfo info = ((CheerPersonVoteData) probe.load(star)).getStarInfo();
        assertEquals("s2", info.getStarId());
    }

    @Test
    public void memberPageListsThePackagesToBuy() throws Exception {
        MemberPageData page = (MemberPageData) probe.load(new MemberLoader(context, probe));
        assertFalse(page.getItems().isEmpty());
    }
}
