/*
 * Keeps cookies in an in-memory list and mirrors persistent ones into SharedPreferences under a
 * domain|name key. The constructor loads every stored entry, skipping ones that fail to decode,
 * then prunes expired ones; get and getCookies prune again before reading. Every public method
 * synchronizes on the store, so the list and the preferences change together. If AdUtil.init has
 * not set appContext, preferences stay null and the store works in memory only.
 */
package com.tencent.ads.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 保存在 SharedPreferences 中的 cookie。每个 cookie 以 域名|名称 为键,值为序列化后的 SerializableCookie。
 */
public class PersistentCookieStore implements CookieStore {

	private static final String TAG = "PersistentCookieStore";
	private static final String PREFS = "ads.network.Cookies";

	private final List<ExpiringCookie> cookies = new ArrayList<ExpiringCookie>();
	private final SharedPreferences preferences;

	public PersistentCookieStore() {
		Context context = AdUtil.appContext;
		preferences = context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
		if (preferences != null) {
			for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
				ExpiringCookie cookie = decode(String.valueOf(entry.getValue()));
				if (cookie != null) {
					cookies.add(cookie);
				}
			}
		}
		removeExpired();
	}

	/**
	 * A null domain becomes the text "null" here, so cookies without a domain share keys by name
	 * alone.
	 */
	private static String key(HttpCookie cookie) {
		return cookie.getDomain() + "|" + cookie.getName();
	}

	private static Date expiry(HttpCookie cookie) {
		long maxAge = cookie.getMaxAge();
		// A negative max age marks a session cookie that never expires; otherwise a max age of
		// 3600 gives now plus 3,600,000 ms.
		if (maxAge < 0) {
			return null;
		}
		return new Date(System.currentTimeMillis() + maxAge * 1000L);
	}

	private static boolean expired(ExpiringCookie cookie) {
		Date date = cookie.getExpiryDate();
		return date != null && date.before(new Date());
	}

	private synchronized void removeExpired() {
		for (Iterator<ExpiringCookie> it = cookies.iterator(); it.hasNext();) {
			ExpiringCookie cookie = it.next();
			if (expired(cookie)) {
				it.remove();
				if (preferences != null) {
					// The persisted copy is deleted too, so it is not reloaded on the next start.
					preferences.edit().remove(key(cookie.getCookie())).commit();
				}
			}
		}
	}

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		if (cookie == null) {
			return;
		}
		// Fills in the URI's host when the cookie has no domain; this changes the caller's cookie
		// object.
		if (cookie.getDomain() == null && uri != null) {
			cookie.setDomain(uri.getHost());
		}
		// Any entry with the same domain|name key is replaced rather than kept beside the new one.
		for (Iterator<ExpiringCookie> it = cookies.iterator(); it.hasNext();) {
			if (key(it.next().getCookie()).equals(key(cookie))) {
				it.remove();
			}
		}
		Date expiryDate = expiry(cookie);
		ExpiringCookie entry = new ExpiringCookie(cookie, expiryDate);
		if (!expired(entry)) {
			cookies.add(entry);
		}
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			// An expired cookie or a session cookie also deletes any stored copy, so an earlier
			// persistent cookie with the same key cannot come back on reload.
			if (expired(entry) || expiryDate == null) {
				editor.remove(key(cookie));
			} else {
				// session cookies (no max age) are kept in memory only
				editor.putString(key(cookie), encode(new SerializableCookie(cookie, expiryDate)));
			}
			editor.commit();
		}
	}

	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		removeExpired();
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		String host = uri != null ? uri.getHost() : null;
		for (ExpiringCookie entry : cookies) {
			HttpCookie cookie = entry.getCookie();
			// Matching uses only the domain: a null URI or host returns every cookie, a cookie
			// without a domain matches any host, and otherwise domainMatches or an exact
			// case-insensitive host comparison decides.
			if (host == null || cookie.getDomain() == null || HttpCookie.domainMatches(cookie.getDomain(), host)
					|| host.equalsIgnoreCase(cookie.getDomain())) {
				result.add(cookie);
			}
		}
		return result;
	}

	@Override
	public synchronized List<HttpCookie> getCookies() {
		removeExpired();
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		for (ExpiringCookie entry : cookies) {
			result.add(entry.getCookie());
		}
		return result;
	}

	@Override
	public synchronized List<URI> getURIs() {
		List<URI> result = new ArrayList<URI>();
		for (ExpiringCookie entry : cookies) {
			String domain = entry.getCookie().getDomain();
			if (domain != null) {
				try {
					// A leading dot is dropped before building an http URI; domains that fail URI
					// construction are skipped silently.
					result.add(new URI("http", domain.startsWith(".") ? domain.substring(1) : domain, null, null));
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		if (cookie == null) {
			return false;
		}
		boolean removed = false;
		for (Iterator<ExpiringCookie> it = cookies.iterator(); it.hasNext();) {
			// Matches by domain|name only and ignores the URI; the stored key is deleted even when
			// nothing was in memory.
			if (key(it.next().getCookie()).equals(key(cookie))) {
				it.remove();
				removed = true;
			}
		}
		if (preferences != null) {
			preferences.edit().remove(key(cookie)).commit();
		}
		return removed;
	}

	@Override
	public synchronized boolean removeAll() {
		// Reports only whether the in-memory list had entries before clearing.
		boolean had = !cookies.isEmpty();
		clearAll();
		return had;
	}

	public synchronized void clearAll() {
		cookies.clear();
		if (preferences != null) {
			// Clears every key in this store's preferences file.
			preferences.edit().clear().commit();
		}
	}

	/**
	 * Serializes with Java object streams and Base64 without line breaks; on failure it returns
	 * null, and putString with a null value acts like removing the key.
	 */
	private static String encode(SerializableCookie cookie) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(cookie);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			SLog.e(TAG, "encode cookie: " + e.getMessage());
			return null;
		}
	}

	private static ExpiringCookie decode(String value) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value,
					Base64.NO_WRAP)));
			SerializableCookie cookie = (SerializableCookie) in.readObject();
			in.close();
			return new ExpiringCookie(cookie.getCookie(), cookie.getExpiryDate());
		} catch (Exception e) {
			// Any unreadable or wrong-type value yields null, and the constructor skips it.
			return null;
		}
	}
}
