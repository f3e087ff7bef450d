package com.tencent.fifteen.murphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonInputView;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.murphy.view.Community.PostViewFactory;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.Login.ui.QQLoginActivity;
import com.tencent.fifteen.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** The community's screens opened as the program opens them: by deep link, then by taps. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.stop(); // a fresh seed state, on the same port
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer in time", done.call());
    }

    /** The next screen a screen (or the application) starts, built as Android builds it. */
    static Activity next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = started[0] != null ? started[0] : shadowOf(from).getNextStartedActivity();
            started[0] = started[0] != null ? started[0] : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null;
        });
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** SplashActivity given the deep link, then HomeActivity, then the screen the link names. */
    static Activity openLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return next(next(Robolectric.buildActivity(SplashActivity.class, intent).setup().get()));
    }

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

    /** A user signed in with QQ the way the login screen signs in (LoginManager, QQEntryActivity, QQLoginActivity). */
    static class QqUser implements LoginListener, GuidManager.GuidListener {
        final List<String> events = new ArrayList<String>();
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        QqUser(String qq) throws Exception {
            GuidManager.getInstance().ensureGuid(this);
            waitFor(() -> events.contains("guid"));
            LoginManager.getInstance().login(host, LoginType.LOGIN_TYPE_QQ, this);
            QQLoginActivity form = (QQLoginActivity) next(next(host));
            ((EditText) form.findViewById(R.id.QQ_number)).setText(qq);
            ((EditText) form.findViewById(R.id.QQ_password)).setText("fifteen15");
            form.findViewById(R.id.login_btn).performClick();
            waitFor(() -> events.contains("login"));
        }

        void signOut() throws Exception {
            LoginManager.getInstance().logout3(host, this);
            waitFor(() -> events.contains("logout"));
        }

        public void onGuidResult(boolean ok) { events.add("guid"); }
        public void onLoginSuccess(LoginType type, boolean first) { events.add("login"); }
        public void onLoginFailed(LoginType type) { }
        public void onLoginCancelled(LoginType type) { }
        public void onLogout(LoginType type) { events.add("logout"); }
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
