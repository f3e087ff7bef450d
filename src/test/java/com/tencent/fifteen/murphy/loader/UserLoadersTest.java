/*
 * Runs the user loaders against the stub server as a signed-in viewer and checks the shape of what
 * each returns. Every test signs in first and sets the session cookie on each loader. The shared
 * LoadProbe starts each load remote-only and waits on the main looper for its end.
 */
package com.tencent.fifteen.murphy.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.CountSummary;
import com.tencent.fifteen.murphy.entity.DetailInfo;
import com.tencent.fifteen.murphy.entity.UserCenterData;
import com.tencent.fifteen.murphy.entity.message.MyMessagePageData;
import com.tencent.fifteen.murphy.model.MyMessageModel;
import com.tencent.fifteen.stubserver.StubServer;
import com.tencent.fifteen.system.FifteenApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A signed-in viewer's loaders: messages, profile, purchase checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FifteenApplication.class)
public class UserLoadersTest {
    private final Context context = FifteenApplication.getAppContext();
    /**
     * JUnit makes a new test instance for each test, so each test gets its own probe and cookie.
     */
    private final LoadProbe probe = new LoadProbe();
    private String cookie;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // The cookie has the form vuid=<id from the server>;skey=k_user, so a fresh session is
        // made before each test.
        cookie = LoadProbe.signIn("10001", "k_user");
    }

    @Test
    public void messagesAndProfileOfTheViewer() throws Exception {
        MyMessageLoader messages = new MyMessageLoader(context, probe);
        messages.setCookie(cookie);
        messages.configure(MyMessageModel.EMessageType.MESSAGE_TYPE_ALL, "");
        assertFalse(((MyMessagePageData) probe.load(messages)).getMessages().isEmpty());

        UserCenterLoader profile = new UserCenterLoader(context, probe);
        profile.setCookie(cookie);
        assertFalse(((UserCenterData) probe.load(profile)).getItems().isEmpty());
    }

    @Test
    public void aPackageOnSaleIsBuyableAndGetsAPayToken() throws Exception {
        CanBuyLoader canBuy = new CanBuyLoader(context, probe);
        canBuy.setCookie(cookie);
        canBuy.setGoodId("g_year");
        assertEquals(2, ((CountSummary) probe.load(canBuy)).comments);
        // The same loader runs again with another good id; the probe's end counter makes this load
        // wait for its own result rather than return the first one.
        canBuy.setGoodId("g_month");
        assertEquals(0, ((CountSummary) probe.load(canBuy)).comments);

        GetPayTokenLoader token = new GetPayTokenLoader(context, probe);
        token.setCookie(cookie);
        token.setGoodInfo("g_month");
        DetailInfo pay = (DetailInfo) probe.load(token);
        assertEquals(0, pay.getRank());
        assertFalse(pay.getSummary().isEmpty());
    }
}
