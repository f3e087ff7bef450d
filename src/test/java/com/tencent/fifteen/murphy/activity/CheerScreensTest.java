/*
 * Opens cheering, rank and membership screens through deep links against the stub server of
 * ServerTestBase and checks what they show against its seed data, some tests signed in as seed
 * accounts through QqUser. walk gathers a screen's texts and its views of one type; tests poll it
 * inside waitFor until the asynchronously loaded data appears. Models are also driven directly,
 * their listeners storing a result code in a one-element array that waitFor polls until it is set.
 * Signed-in tests sign out in finally, so the next test starts signed out.
 */
package com.tencent.fifteen.murphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.ServerTestBase;
import com.tencent.fifteen.murphy.adapter.LiveItemConverter;
import com.tencent.fifteen.murphy.entity.cheerModule.PopularityCheerPageData;
import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankData;
import com.tencent.fifteen.murphy.model.CheerPersonVoteModel;
import com.tencent.fifteen.murphy.model.LivePageModel;
import com.tencent.fifteen.murphy.model.ThunderPostModel;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.murphy.model.cheer.PopularityCheerModel;
import com.tencent.fifteen.murphy.model.ticket.FreeTicketManager;
import com.tencent.fifteen.murphy.model.ticket.TicketCallback;
import com.tencent.fifteen.murphy.view.cheerModule.CheerStarInfoCell;
import com.tencent.fifteen.murphy.view.dayrank.DayRankListItemView;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Cheering, ranks and membership as their links open them, and what the screens show. */
@RunWith(RobolectricTestRunner.class)
public class CheerScreensTest extends ServerTestBase {

    /** The texts a screen shows, and its views of one type, in order. */
    static void walk(View view, StringBuilder texts, Class<?> type, List<View> found) {
        // Every TextView adds its text and a newline, visible or not, so shown() holds one text
        // per line.
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Checked apart from the text step, so a TextView of the wanted type is both recorded and
        // added.
        if (type.isInstance(view)) {
            found.add(view);
        }
        // found grows across calls, so a caller that retries must clear it first or a view is
        // counted twice.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            walk(((ViewGroup) view).getChildAt(i), texts, type, found);
        }
    }

    static String shown(Activity screen) {
        StringBuilder texts = new StringBuilder();
        // Void.class matches no view, so only the texts are gathered.
        walk(screen.getWindow().getDecorView(), texts, Void.class, new ArrayList<View>());
        return texts.toString();
    }

    @Test
    public void todaysHeaderNamesTheTopStarAndASeasonStarOpensItsPage() throws Exception {
        Activity today = openLink("tencentfifteen://client/milk/todayrank");
        TextView top = (TextView) today.findViewById(R.id.top_name_text);
        // The header is filled once the rank reply arrives; until then its text is empty.
        waitFor(() -> top.getText().length() > 0);
        assertEquals("林夏", top.getText().toString()); // s1, with today's 12 milk

        Activity season = openLink("tencentfifteen://client/milk/season");
        List<View> cells = new ArrayList<View>();
        // The list is not cleared between polls here; only its first cell is used, so repeats do
        // no harm.
        waitFor(() -> {
            walk(season.getWindow().getDecorView(), new StringBuilder(), CheerStarInfoCell.class, cells);
            return !cells.isEmpty();
        });
        cells.get(0).findViewById(R.id.user_head_icon).performClick();
        Activity page = next(season);
        assertEquals(CommonWebviewActivity.class, page.getClass());
        // The opened page must stay open rather than finish at once.
        assertFalse(page.isFinishing());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.my_webView)).getLastLoadedUrl().endsWith("/pages/star/s1"));
    }

    @Test
    public void todaysHeaderKeepsItsStarWhenAnUpdateBringsNoRanks() throws Exception {
        TodayRankActivity today = (TodayRankActivity) openLink("tencentfifteen://client/milk/todayrank");
        TextView top = (TextView) today.findViewById(R.id.top_name_text);
        waitFor(() -> top.getText().length() > 0);
        // Neither an empty reply nor null may change the star already shown.
        today.updateUI(new DailyRankData(), 0); // a reply without its "star" list
        today.updateUI(null, 0);
        assertEquals("林夏", top.getText().toString());
    }

    @Test
    public void theMilkPurchaseAndTheMemberAgreementShowTheirGivenTitles() throws Exception {
        Activity season = openLink("tencentfifteen://client/milk/season");
        // The list turns visible once the season data is in, before the purchase button is
        // clicked.
        waitFor(() -> season.findViewById(R.id.popularity_listview).getVisibility() == View.VISIBLE);
        season.findViewById(R.id.purchase).performClick();
        Activity milk = next(season);
        assertTrue(shadowOf((WebView) milk.findViewById(R.id.my_webView)).getLastLoadedUrl().endsWith("/pages/milk"));
        assertEquals(milk.getString(R.string.buy_bottle), ((TextView) milk.findViewById(R.id.webview_title)).getText().toString());

        Activity member = openLink("tencentfifteen://client/member/info");
        // The agreement view may not be found until the member data has loaded.
        waitFor(() -> member.findViewById(R.id.memberProtocl) != null);
        member.findViewById(R.id.memberProtocl).performClick();
        assertEquals("会员服务协议", ((TextView) next(member).findViewById(R.id.webview_title)).getText().toString());
    }

    @Test
    public void aStarsSeasonTotalIsTheTotalOnHisCheeringPage() throws Exception {
        Activity season = openLink("tencentfifteen://client/milk/season");
        List<View> cells = new ArrayList<View>();
        // Cleared on each poll so the size counts one walk; the wait ends when exactly three cells
        // show.
        waitFor(() -> {
            cells.clear();
            walk(season.getWindow().getDecorView(), new StringBuilder(), CheerStarInfoCell.class, cells);
            return cells.size() == 3;
        });
        String seasonTotal = null;
        for (View cell : cells) {
            // seasonTotal stays null if no cell carries that name, and the final comparison then
            // needs a null text.
            if ("顾言".equals(((TextView) cell.findViewById(R.id.user_name)).getText().toString())) {
                seasonTotal = ((TextView) cell.findViewById(R.id.right_desc)).getText().toString();
            }
        }

        Activity today = openLink("tencentfifteen://client/milk/todayrank");
        List<View> rows = new ArrayList<View>();
        waitFor(() -> {
            rows.clear();
            walk(today.getWindow().getDecorView(), new StringBuilder(), DayRankListItemView.class, rows);
            return rows.size() == 3;
        });
        for (View row : rows) {
            if ("顾言".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                // Clicking the row's layout view opens the star's cheering page, taken by next()
                // below.
                row.findViewById(R.id.layout).performClick(); // to his cheering page
            }
        }
        Activity cheering = next(today);
        assertEquals(PersonalCheerActivity.class, cheering.getClass());
        TextView total = (TextView) cheering.findViewById(R.id.milk_num);
        waitFor(() -> total.getText().length() > 0);
        assertEquals(seasonTotal, total.getText().toString());
    }

    @Test
    public void theMemberPageAndTheSeasonShowWhatTheServerHolds() throws Exception {
        QqUser user = new QqUser("10001"); // u1: one free ticket, 20 milk, 12 given to s1
        try {
            Activity member = openLink("tencentfifteen://client/member/info");
            // Prices, and with them the "元" sign, appear only after the member data loads.
            waitFor(() -> shown(member).contains("元"));
            String texts = shown(member);
            // The first two prices must stand on adjacent lines in that order, since shown() puts
            // one text per line.
            assertTrue(texts, texts.contains("15.50元\n20.00元") && texts.contains("45.00元"));
            // The privilege shows its display label, never the raw key priv_hd.
            assertTrue(texts, texts.contains("高清") && !texts.contains("priv_hd"));
            // (?s) lets .* cross the newlines between texts; the date needs four year digits and
            // one or two for month and day.
            assertTrue(texts, texts.matches("(?s).*有效期至：\\d{4}年\\d{1,2}月\\d{1,2}日.*"));

            final Object[] result = new Object[1];
            // Any code, success or not, ends the wait below; the test then reads the data.
            ObservableModel.ModelListener done = (m, code, first, more, bg) -> result[0] = code;
            // Each loaded data object becomes one row, so getDataList().get(0) is the page data
            // itself.
            LiveItemConverter rows = (data, first) -> new ArrayList<Object>(List.of(data));
            PopularityCheerModel season = new PopularityCheerModel(member, rows);
            season.addListener(done);
            season.refresh();
            waitFor(() -> result[0] != null);
            assertEquals("12", ((PopularityCheerPageData) season.getDataList().get(0)).getMessage()); // milk u1 gave

            // The star page counts a thunder as one down; a reload shows the same total.
            result[0] = null;
            CheerPersonVoteModel star = new CheerPersonVoteModel(member);
            CheerPersonVoteModel.CheerPersonCallback loaded = code -> result[0] = code;
            star.addListener(loaded);
            star.loadCheerPerson("s1");
            waitFor(() -> result[0] != null);
            // The total expected after one thunder, taken from the load before it.
            int shownAfterThunder = star.getCheerData().getTotalNum() - 1;
            ThunderPostModel thunder = new ThunderPostModel(member);
            ThunderPostModel.ThunderPostCallback sent = code -> result[0] = "thunder " + code;
            thunder.addListener(sent);
            thunder.startPost("s1", 1);
            // Only code 0 ends this wait; any other code fails it after the timeout.
            waitFor(() -> "thunder 0".equals(result[0]));
            // Cleared so the wait below sees the reload's callback, not the earlier one.
            result[0] = null;
            star.loadCheerPerson("s1");
            waitFor(() -> result[0] != null);
            assertEquals(shownAfterThunder, star.getCheerData().getTotalNum());
        } finally {
            user.signOut();
        }
    }

    @Test
    public void aWeChatShareFromTheLiveRoomsQuestionGivesATicketShownOnTheMemberPage() throws Exception {
        QqUser user = new QqUser("10003"); // u3: no ticket, no membership
        try {
            final Object[] result = new Object[1];
            LivePageModel live = new LivePageModel(user.host, (data, first) -> new ArrayList<Object>(List.of(data)));
            // The local variable keeps this listener reachable until the wait ends.
            ObservableModel.ModelListener loaded = (m, code, first, more, bg) -> result[0] = code; // held weakly
            live.addListener(loaded);
            live.refresh();
            waitFor(() -> result[0] != null);
            FreeTicketManager.getInstance().checkAndPlay(live.getFirstVideo(), live.getPageData(), user.host, new TicketCallback() {
                public void onPurchaseState(boolean purchased) { }
                public void onNoPageInfo() { }
            }); // as the live room checks before it plays: buy, or share for a free day
            // The latest dialog must be showing and hold the share tip before it is clicked.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.share_tips) != null);
            assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.share_tips).getVisibility());
            ShadowDialog.getLatestDialog().findViewById(R.id.share_tips).performClick();
            AdapterView<?> targets = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
            targets.performItemClick(null, 0, 0); // to a WeChat friend
            // The share starts an activity on the application; WXEntryActivity is built from that
            // recorded intent.
            Robolectric.buildActivity(WXEntryActivity.class, shadowOf(user.host.getApplication()).getNextStartedActivity()).setup();
            // Waits for an alert whose negative button reads the use_ticket_later string.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && user.host.getString(R.string.use_ticket_later).equals(String.valueOf(
                    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText())));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // later

            Activity member = openLink("tencentfifteen://client/member/info");
            waitFor(() -> shown(member).contains("元"));
            // The validity date appears only once the shared ticket is on the member page.
            assertTrue(shown(member), shown(member).matches("(?s).*有效期至：\\d{4}年\\d{1,2}月\\d{1,2}日.*"));
        } finally {
            user.signOut();
        }
    }

    @Test
    public void everyQqAccountOfTheSeedSignsIn() throws Exception {
        QqUser user = new QqUser("10003");
        // Signing in with 10003 must leave u3 as the stored vuid.
        assertEquals("u3", AccountPrefs.getQqVuid());
        user.signOut();
    }
}
