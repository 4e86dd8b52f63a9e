/*
 * Keeps an Apache HttpClient cookie store and the Android WebView cookie jar in step. The
 * constructor registers the store as this context's cookie-store attribute, so HttpClient requests
 * executed with this context read and write it. onPageFinished copies the WebView cookies for a
 * page into the store. handleResponse, used as the response handler, pushes the store's cookies
 * back into CookieManager and syncs. When CookieOrganizer filters are given, handleResponse copies
 * a cookie only if some organizer's isTarget accepts it, and setCookie writes one cookie to both
 * sides at once.
 */
package jp.co.quaderia.lib.http;

import static jp.co.quaderia.util.HttpUtils.convertCookiesForCookieRequestHeader;
import static jp.co.quaderia.util.HttpUtils.convertSetCookieHeader;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import jp.co.quaderia.util.HttpUtils.CookieOrganizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.apache.http.protocol.BasicHttpContext;

public class SharedWebContext extends BasicHttpContext implements ResponseHandler<HttpResponse>
{
	/**
	 * Optional filters; when this is null or empty, handleResponse pushes every cookie in the
	 * store to the WebView.
	 */
	CookieOrganizer[] cookieOrganizers;
	BasicCookieStore cookieStore;

	public SharedWebContext(CookieOrganizer... cookieOrganizers) {
		this.cookieOrganizers = cookieOrganizers;
		cookieStore = new BasicCookieStore();
		// Registering under ClientContext.COOKIE_STORE is what makes an HttpClient executing with
		// this context use cookieStore rather than its own store.
		setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public void onPageFinished(String url) {
		String cookieString = CookieManager.getInstance().getCookie(url);
		List<Cookie> cookies = convertCookiesForCookieRequestHeader(cookieString, url,
				cookieOrganizers);
		for (Cookie cookie : cookies) {
			cookieStore.addCookie(cookie);
		}
	}

	@Override
	public HttpResponse handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		List<Cookie> cookies = cookieStore.getCookies();
		CookieManager cookieManager = CookieManager.getInstance();
		for (Cookie cookie : cookies) {
			// The filter check runs per cookie, so with organizers present a cookie accepted by
			// none of them stays only in the HTTP store.
			if ((cookieOrganizers != null) && (cookieOrganizers.length > 0)) {
				for (CookieOrganizer cookieOrganizer : cookieOrganizers) {
					if (cookieOrganizer.isTarget(cookie)) {
						cookieManager.setCookie(
								cookie.getDomain(),
								convertSetCookieHeader(cookie));
						// The break keeps a cookie accepted by several organizers from being
						// written to CookieManager more than once.
						break;
					}
				}
			}
			else {
				cookieManager.setCookie(
						cookie.getDomain(),
						convertSetCookieHeader(cookie));
			}
		}
		// CookieSyncManager.getInstance requires createInstance to have been called first; sync
		// flushes the cookies written above.
		CookieSyncManager.getInstance().sync();
		return response;
	}

	/**
	 * クッキーを動的に追加
	 * @param domain
	 * @param path
	 * @param name
	 * @param value
	 */
	public void setCookie(String domain, String path, String name, String value) {
		BasicClientCookie2 cookie = new BasicClientCookie2(name, value);
		cookie.setDomain(domain);
		cookie.setPath(path);

		Calendar cal = Calendar.getInstance();
		// Expiry is thirty years after the current time, so the cookie outlives ordinary sessions
		// instead of being a session cookie.
		cal.add(Calendar.YEAR, 30);
		cookie.setExpiryDate(cal.getTime());

		setCookie(cookie);
	}

	/**
	 * Writes straight to both the store and CookieManager, with no organizer filtering and no sync
	 * call.
	 */
	public void setCookie(Cookie cookie) {
		cookieStore.addCookie(cookie);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(
				cookie.getDomain(),
				convertSetCookieHeader(cookie));
	}
}
