package jp.co.quaderia.util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.quaderia.lib.http.SharedWebContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.slf4j.LoggerFactory;

/**
 * HTTP requests that share their cookies with the WebView through a {@link SharedWebContext}, and
 * the conversions between cookie headers and HttpClient cookies.
 */
public class HttpUtils {

	/** 全リクエストのUser-Agent */
	public static String userAgent;

	/**
	 * Decides which cookies cross between the WebView and HttpClient, and prepares them.
	 */
	public interface CookieOrganizer {
		/**
		 * true lets the cookie cross. The organizer may first adjust the cookie for url.
		 */
		boolean prepare(BasicClientCookie2 cookie, URL url);

		boolean isTarget(Cookie cookie);
	}

	/**
	 * A null HttpResult means the request failed, which keeps failure apart from any body value.
	 */
	public static class HttpResult<T> {
		public T value;
	}

	/**
	 * Runs the request in the context, whose cookie store carries the session, and gives the body
	 * decoded with charset; null when the request fails.
	 */
	public static HttpResult<String> sendRequestGetString(SharedWebContext context, HttpUriRequest request,
			int timeoutMillis, String charset) {
		// A new client for every call. Its connections are shut down in finally, so nothing is
		// reused between calls.
		DefaultHttpClient client = new DefaultHttpClient();
		// The same limit covers connecting and each wait for data. 0 means no limit.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutMillis);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeoutMillis);
		// setHeader replaces any User-Agent the caller had set on the request.
		request.setHeader("User-Agent", userAgent);
		try {
			HttpResponse response = client.execute(request, (HttpContext) context);
			// 受け取ったクッキーをWebViewへ渡す
			context.handleResponse(response);
			HttpResult<String> result = new HttpResult<String>();
			// The body is read before finally shuts the connection manager down. charset is used
			// only when the response declares none.
			result.value = EntityUtils.toString(response.getEntity(), charset);
			return result;
		} catch (IOException e) {
			// Only IOException becomes a null result. Other exceptions reach the caller, after the
			// client has been shut down.
			LoggerFactory.getLogger(HttpUtils.class).warn("request failed: " + request.getURI(), e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The cookies of a "name=value; name2=value2" header, as CookieManager gives it for url, as
	 * cookies of url's host; with organizers, only those that one of them prepares.
	 */
	public static List<Cookie> convertCookiesForCookieRequestHeader(String cookieHeader, String url,
			CookieOrganizer... organizers) {
		List<Cookie> cookies = new ArrayList<Cookie>();
		// A null header gives an empty list, not null.
		if (cookieHeader == null) {
			return cookies;
		}
		URL targetUrl;
		try {
			targetUrl = new URL(url);
		} catch (MalformedURLException e) {
			// A malformed url is rethrown unchecked.
			throw new RuntimeException("", e);
		}
		// Splits at the first '='. For example, "a=1; b=x=y; junk" gives a=1 and b=x=y, and junk
		// is dropped because it has no '='.
		for (String pair : cookieHeader.split(";")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			BasicClientCookie2 cookie = new BasicClientCookie2(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			// The request header carries no domain or path, so every cookie gets url's host and
			// the path "/".
			cookie.setDomain(targetUrl.getHost());
			cookie.setPath("/");
			// Null or empty organizers accept every cookie. Otherwise the first organizer that
			// returns true accepts it, and the rest are not asked.
			boolean accepted = (organizers == null || organizers.length == 0);
			if (!accepted) {
				for (CookieOrganizer organizer : organizers) {
					if (organizer.prepare(cookie, targetUrl)) {
						accepted = true;
						break;
					}
				}
			}
			if (accepted) {
				cookies.add(cookie);
			}
		}
		return cookies;
	}

	/**
	 * The cookie as a Set-Cookie value for CookieManager.setCookie.
	 */
	public static String convertSetCookieHeader(Cookie cookie) {
		StringBuilder header = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
		if (cookie.getDomain() != null) {
			header.append("; Domain=").append(cookie.getDomain());
		}
		if (cookie.getPath() != null) {
			header.append("; Path=").append(cookie.getPath());
		}
		// A cookie with no expiry is written with no Expires, which makes it a session cookie.
		if (cookie.getExpiryDate() != null) {
			// formatDate writes the HTTP date format in GMT.
			header.append("; Expires=").append(DateUtils.formatDate(cookie.getExpiryDate()));
		}
		return header.toString();
	}
}
