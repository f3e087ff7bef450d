/*
 * Runs models that act for a signed-in user against the server replacement. A QqUser is created
 * before each test, and its signOut is called after each one. Callbacks append tagged strings or
 * booleans to a results list, and has() waits until a given entry appears. Before a second wait on
 * the same tag, the test removes the old entry or clears the list, or that entry would end the
 * wait at once. The tests spend a flower and a thunder and reload the star page, use a free ticket
 * through its dialog, and post with a picture and read the thread back.
 */
package com.tencent.fifteen.murphy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.fifteen.R;
import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.murphy.entity.CheerPersonVoteData;
import com.tencent.fifteen.murphy.entity.LivePage.LivePageInfo;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.entity.SinglePicture;
import com.tencent.fifteen.murphy.entity.community.ThemeDetailListPO;
import com.tencent.fifteen.murphy.loader.community.PostDetailListLoader;
import com.tencent.fifteen.murphy.model.ModelJobsTest.Screen;
import com.tencent.fifteen.murphy.model.ticket.FreeTicketManager;
import com.tencent.fifteen.murphy.model.ticket.TicketCallback;
import com.tencent.fifteen.publicLib.passport.PassportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The models whose jobs need a signed-in user (u1, QQ 10001: 20 milk, one free ticket, two messages). */
@RunWith(RobolectricTestRunner.class)
public class SignedInModelsTest extends ServerTestBase {
    Screen screen = new Screen();
    QqUser user;
    Activity host;

    /**
     * Calls contains on the live list at each poll, so entries that callbacks add after the wait
     * begins are seen.
     */
    Callable<Boolean> has(final List<?> list, final Object item) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.contains(item);
            }
        };
    }

    /** Signs in as the QQ login screen does. */
    @Before
    public void signIn() throws Exception {
        user = new QqUser("10001", 30000);
        // host is the activity that comes with the signed-in user, and every model here takes it
        // as its context.
        host = user.host;
    }

    @After
    public void signOut() throws Exception {
        user.signOut();
    }

    @Test
    public void flowerAndThunderSpendMilkAndTheStarPageShowsThem() throws Exception {
        final List<Object> results = new ArrayList<Object>();
        CheerPersonVoteModel star = new CheerPersonVoteModel(host);
        star.addListener(new CheerPersonVoteModel.CheerPersonCallback() {
            public void onResult(int code) { results.add("page " + code); }
        });
        star.loadCheerPerson("s3");
        waitFor(30000, has(results, "page 0"));
        CheerPersonVoteData before = star.getCheerData();
        assertEquals(20, before.getMyMilkNum());

        SupportPostModel flower = new SupportPostModel(host);
        flower.addListener(new SupportPostModel.SupportCallback() {
            public void onSupported(int code) { results.add("flower " + code); }
        });
        flower.supportPost("s3", 1);
        waitFor(30000, has(results, "flower 0"));
        ThunderPostModel thunder = new ThunderPostModel(host);
        thunder.addListener(new ThunderPostModel.ThunderPostCallback() {
            public void onPostResult(int code) { results.add("thunder " + code); }
        });
        thunder.startPost("s3", 1);
        waitFor(30000, has(results, "thunder 0"));

        // Drops the first page result so the next wait needs the reload's own "page 0".
        results.remove("page 0");
        star.loadCheerPerson("s3");
        waitFor(30000, has(results, "page 0"));
        CheerPersonVoteData after = star.getCheerData();
        assertEquals(17, after.getMyMilkNum()); // a flower costs 1, a thunder 2
        assertEquals(before.getSupportNum() + 1, after.getSupportNum());
        assertEquals(before.getThunderNum() + 1, after.getThunderNum());
    }

    @Test
    public void aFreeTicketIsOfferedUsedAndThenNoLongerAsked() throws Exception {
        LivePageModel live = new LivePageModel(host, screen);
        live.addListener(screen);
        live.refresh();
        waitFor(30000, new Callable<Boolean>() {
            public Boolean call() {
                return screen.updates > 0;
            }
        });
        // The page data the model kept is reused for both ticket checks.
        LivePageInfo page = live.getPageData();
        final List<Object> results = new ArrayList<Object>();
        TicketCallback callback = new TicketCallback() {
            public void onPurchaseState(boolean purchased) { results.add(purchased); }
            public void onNoPageInfo() { results.add("no page"); }
        };
        FreeTicketManager.getInstance().checkAndPlay(live.getFirstVideo(), page, host, callback);
        // The offer is recognised by the text of its positive button matching use_ticket_on_now,
        // not merely by any dialog showing.
        waitFor(30000, new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && host.getString(R.string.use_ticket_on_now)
                        .equals(String.valueOf(d.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // use it now
        waitFor(30000, has(results, true));
        // After the ticket is used, the passport must report type 3.
        assertEquals(3, PassportManager.getInstance().getPassportInfo().getPassportType());

        // The server now counts the user a member: the next check lets the room play without asking.
        results.clear();
        // The list was cleared, so the true from the first check cannot satisfy this one; this
        // check must yield false and never true.
        FreeTicketManager.getInstance().checkAndPlay(live.getFirstVideo(), page, host, callback);
        waitFor(30000, has(results, false));
        assertFalse(results.contains(true));
    }

    @Test
    public void aNewPostKeepsItsPicture() throws Exception {
        final List<Object> results = new ArrayList<Object>();
        PostInfo post = new PostInfo();
        post.setId("s1");
        post.setContent("新帖");
        post.setVideoUrl("带一张图");
        SinglePicture picture = new SinglePicture();
        picture.setBigUrl("http://127.0.0.1/files/p.png");
        ArrayList<SinglePicture> pictures = new ArrayList<SinglePicture>();
        pictures.add(picture);
        post.setPictures(pictures);
        DeliverCommentsModel deliver = new DeliverCommentsModel(host);
        deliver.addListener(new DeliverCommentsModel.DeliverCallback() {
            public void onRepliesResult(int status, PostInfo p) { results.add("posted " + status); }
        });
        deliver.loadEarlier(post); // a new post, not a reply
        waitFor(30000, has(results, "posted 0"));

        PostDetailListModel thread = new PostDetailListModel(host, screen);
        thread.addListener(screen);
        // post.getRootId() is read only after the post succeeded; the test itself never sets it.
        thread.updateQuery("s1", post.getRootId(), "", 0, PostDetailListLoader.MODE_HOT);
        waitFor(30000, new Callable<Boolean>() {
            public Boolean call() {
                return screen.updates > 0;
            }
        });
        // The thread's root post must carry the one picture that was sent.
        assertEquals(1, ((ThemeDetailListPO) screen.first()).getPostInfo().getPictures().size());
    }
}
