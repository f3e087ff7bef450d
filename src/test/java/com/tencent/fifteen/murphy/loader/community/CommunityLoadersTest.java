package com.tencent.fifteen.murphy.loader.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.community.CirclePostList;
import com.tencent.fifteen.murphy.entity.community.CommunityListData;
import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.murphy.entity.community.HeadlineListInfo;
import com.tencent.fifteen.murphy.entity.community.ThemeDetailListPO;
import com.tencent.fifteen.murphy.loader.LoadProbe;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.fifteen.system.FifteenApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The community tab's loaders, driven as their models drive them, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FifteenApplication.class)
public class CommunityLoadersTest {
    private final Context context = FifteenApplication.getAppContext();
    private final LoadProbe probe = new LoadProbe();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void communityPageHasTheResidentsAndThePostListItsPosts() throws Exception {
        CommunityListData page = (CommunityListData) probe.load(new CommunityListLoader(context, probe));
        assertEquals(3, page.getResidents().size());
        assertEquals(2, page.getEvents().size());

        PostListsLoader posts = new PostListsLoader(context, probe);
        posts.setChannelId("");
        CirclePostList list = (CirclePostList) probe.load(posts);
        PostInfo first = (PostInfo) list.getPosts().get(0);
        assertTrue(first.getContent().length() > 0);
        assertTrue(first.getVideoUrl().length() > 0);
    }

    @Test
    public void postThreadHoldsThePostAndItsReplies() throws Exception {
        PostDetailListLoader loader = new PostDetailListLoader(context, probe);
        loader.setQuery("s1", "p1", "", 20, PostDetailListLoader.MODE_HOT, "");
        ThemeDetailListPO thread = (ThemeDetailListPO) probe.load(loader);
        assertEquals("p1", thread.getPostInfo().getRootId());
        assertEquals(3, thread.getPostList().size());
    }

    @Test
    public void headlinesOfToday() throws Exception {
        HeadlineListLoader loader = new HeadlineListLoader(context, probe);
        loader.setKeys("", "");
        assertTrue(((HeadlineListInfo) probe.load(loader)).getHeadlines().size() > 0);
    }

    @Test
    public void aVoteIsShownThenCast() throws Exception {
        GussVoteTaskLoader task = new GussVoteTaskLoader(context, probe);
        task.setTaskIds("e1", "v1");
        GuessVoteTaskInfo info = (GuessVoteTaskInfo) probe.load(task);
        assertEquals("v1", info.getVoteId());
        assertEquals(3, info.getSteps().size());

        VoteEventLoader vote = new VoteEventLoader(context, probe);
        vote.setIds("e1", "v1", info.getIconUrl(), "o2");
        GuessVoteTaskInfo after = (GuessVoteTaskInfo) probe.load(vote);
        assertEquals(0, probe.error);
        assertTrue(after != null);
    }
}
