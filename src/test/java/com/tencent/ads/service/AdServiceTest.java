/*
 * Runs ad requests end to end under Robolectric against an in-process HTTP server on a free
 * loopback port, whose /livemsg path answers with an XML ad reply and every other path with an
 * empty body. startServer points the fifteen.ad.lives and fifteen.ad.dp3 system properties at the
 * server. request() writes settings into the ads shared preferences, clears AdConfig's cached
 * config and blocks on a latch until the AdCallback gives a response or an error code. The server
 * records every query so tests can check what the client sent.
 */
package com.tencent.ads.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Ad request through AdService/AdRequestProcessor against a local ad server (lview reply). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdServiceTest {

	/**
	 * Port 0 lets the system pick a free port; the server is shared by all tests of the class.
	 */
	private static HttpServer server;
	/**
	 * The server's handler thread adds while the test thread reads, hence the copy-on-write list;
	 * entries look like "/livemsg?vid=vid1&...", with "null" after the "?" when there is no query.
	 */
	private static final List<String> queries = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Built after binding so the real port is known; the reply's links point back at this
		// server.
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			queries.add(exchange.getRequestURI().getPath() + "?" + query);
			String body = "";
			if (exchange.getRequestURI().getPath().equals("/livemsg")) {
				// A query holding vid=vip gets an adLoc without its aid element, which the vip
				// test depends on; the check is a substring match.
				boolean vid = query != null && query.contains("vid=vip");
				body = "<root><adLoc>" + (vid ? "" : "<aid>7</aid>") + "<duration>600</duration></adLoc>"
						+ "<adGetv><merged>1</merged><br>300</br><id>2</id></adGetv><adList><item>"
						+ "<order_id>100</order_id><duration>15</duration><link>" + base + "/landing</link>"
						+ "<reportUrl>" + base + "/ping?l=1</reportUrl><ReportTime>1</ReportTime>"
						+ "<image><vid>adv1</vid><cs>1000</cs><url>" + base + "/ad1.mp4</url></image>"
						+ "</item></adList></root>";
			}
			// The length counts UTF-8 bytes, not chars; for the empty body a length of 0 makes
			// HttpServer send chunked, and closing the stream ends it.
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// Set after start, so the server already listens when code reads these properties.
		System.setProperty("fifteen.ad.lives", base);
		System.setProperty("fifteen.ad.dp3", base);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static Object request(AdRequest adRequest) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AdUtil.init(context);
		// commit writes at once, so the settings are stored before the request reads them; oid is
		// pointed at this server's /livemsg path.
		context.getSharedPreferences("ads.service.AdConfiguration", Context.MODE_PRIVATE).edit()
				.putString("allNetworkAd", "true").putString("oid", System.getProperty("fifteen.ad.lives") + "/livemsg?").commit();
		// A config made by an earlier test (with other servers) is made again from these settings.
		java.lang.reflect.Field made = AdConfig.class.getDeclaredField("mAdConfig");
		// The static config is cleared so the next read builds one again from the settings written
		// above.
		made.setAccessible(true);
		made.set(null, null);
		// The one-element array carries the result out of the anonymous callback; the latch makes
		// the test thread wait for the callback's thread.
		final Object[] result = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		AdRequestProcessor processor = new AdRequestProcessor(adRequest);
		processor.setListener(new AdCallback() {
			@Override
			public void onFailed(ErrorCode errorCode) {
				result[0] = errorCode;
				done.countDown();
			}

			@Override
			public void onResponse(AdResponse response) {
				result[0] = response;
				done.countDown();
			}
		});
		AdService.getInstance().doRequest(processor);
		// Fails if neither callback fires within 15 s; otherwise result holds an AdResponse or an
		// ErrorCode.
		assertTrue(done.await(15, TimeUnit.SECONDS));
		return result[0];
	}

	@Test
	public void preRollRequestGivesTheAdVideo() throws Exception {
		AdRequest adRequest = new AdRequest("vid1", "cid1", 1);
		adRequest.setFmt("hd");
		Object result = request(adRequest);

		assertTrue(String.valueOf(result), result instanceof AdResponse);
		AdResponse response = (AdResponse) result;
		// aid 7 and duration 600 come from adLoc; file size 1000 from cs and the url from the
		// image element of the single item.
		assertEquals("7", response.getAid());
		assertEquals(600, response.getVideoDuration());
		AdItem item = response.getAdItems()[0];
		assertNotNull(item.getVideoItem());
		assertEquals(1000L, item.getVideoItem().getFileSize());
		assertTrue(item.getVideoItem().getUrlList().get(0).endsWith("/ad1.mp4"));
		// The query list spans all tests, so any matching /livemsg query passes, not only the last
		// one.
		boolean asked = false;
		for (String query : queries) {
			asked |= query.startsWith("/livemsg?") && query.contains("vid=vid1") && query.contains("adaptor=1");
		}
		assertTrue(queries.toString(), asked);
	}

	@Test
	public void vipUserWithoutAdIdGetsNoAd() throws Exception {
		AdRequest adRequest = new AdRequest("vip", "cid1", 1);
		adRequest.setPu(2);
		Object result = request(adRequest);

		// The reply for the vip vid has no aid, and the request ends in onFailed with code 200.
		assertTrue(String.valueOf(result), result instanceof ErrorCode);
		assertEquals(200, ((ErrorCode) result).getCode());
	}

	@Test
	public void aLoadedImageLeavesTheLoadersQueue() throws Exception {
		// The server answers /ad.png with an empty 200 body.
		ImageRequest request = new ImageRequest(System.getProperty("fifteen.ad.lives") + "/ad.png");
		CountDownLatch received = new CountDownLatch(1);
		request.setListener(bitmap -> received.countDown());
		ImageLoader.getInstance().enqueue(request);
		assertTrue(received.await(10, TimeUnit.SECONDS));
		// Polls up to 100 times at 20 ms, about 2 s, since the listener runs before the task
		// leaves pendingQueue.
		for (int i = 0; i < 100 && ImageLoader.getInstance().pendingQueue.contains(request); i++) {
			Thread.sleep(20); // the task ends just after its listener
		}
		assertFalse(ImageLoader.getInstance().pendingQueue.contains(request));
	}
}
