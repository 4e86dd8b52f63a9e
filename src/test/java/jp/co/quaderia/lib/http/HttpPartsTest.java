/*
 * Checks the helpers that carry cookies between a web view and an HTTP client.
 * TenpoVisorCookieOrganizer accepts a cookie by its domain and rewrites its path from the page
 * URL. HttpUtils parses a Cookie request header into cookie objects, keeping only those the
 * organizer accepts, and formats one cookie as a Set-Cookie value. SharedWebContext takes cookies
 * from the platform CookieManager when SharedWebViewClient sees a page finish, and writes them
 * back into the CookieManager on handleResponse.
 */
package jp.co.quaderia.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import java.net.URL;
import java.util.Date;
import java.util.List;

import jp.co.quaderia.tenpovisor.lib.http.TenpoVisorCookieOrganizer;
import jp.co.quaderia.util.HttpUtils;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPartsTest {

    static final String PAGE = "http://127.0.0.1/demo/rep/NAPTopMenuServlet";

    /**
     * Builds a cookie named n with value v on the given domain and leaves the path unset, so each
     * check starts from a path that prepare derives or the test sets.
     */
    static BasicClientCookie2 cookie(String domain) {
        BasicClientCookie2 cookie = new BasicClientCookie2("n", "v");
        cookie.setDomain(domain);
        return cookie;
    }

    @Test
    public void organizerKeepsItsDomainAndTrimsThePathToTheCompany() throws Exception {
        TenpoVisorCookieOrganizer organizer = new TenpoVisorCookieOrganizer("127.0.0.1");
        BasicClientCookie2 cookie = cookie("127.0.0.1");
        // Trace: the page path /demo/rep/NAPTopMenuServlet keeps only its first segment, so the
        // cookie's path becomes /demo and prepare answers true.
        assertTrue(organizer.prepare(cookie, new URL(PAGE)));
        assertEquals("/demo", cookie.getPath());
        // With a URL whose whole path is /demo, the same cookie's path comes out empty, yet
        // prepare still answers true.
        assertTrue(organizer.prepare(cookie, new URL("http://127.0.0.1/demo")));
        assertEquals("", cookie.getPath());
        // A URL with no path, or a cookie whose domain is not the organizer's, makes prepare
        // answer false.
        assertFalse(organizer.prepare(cookie("127.0.0.1"), new URL("http://127.0.0.1")));
        assertFalse(organizer.prepare(cookie("other.example"), new URL(PAGE)));
        // isTarget compares only the domain; the path plays no part.
        assertTrue(organizer.isTarget(cookie("127.0.0.1")));
        assertFalse(organizer.isTarget(cookie("other.example")));
    }

    @Test
    public void cookieHeadersConvertBothWays() {
        // Pairs are split at "; " and each pair at its first '=', so b=x=y gives the name b and
        // the value x=y. The domain comes from the page's host.
        List<Cookie> cookies = HttpUtils.convertCookiesForCookieRequestHeader("a=1; b=x=y", PAGE);
        assertEquals(2, cookies.size());
        assertEquals("b", cookies.get(1).getName());
        assertEquals("x=y", cookies.get(1).getValue());
        assertEquals("127.0.0.1", cookies.get(1).getDomain());
        // A null header gives an empty list rather than an error. With an organizer for another
        // host, the one cookie is rejected, so the list is empty as well.
        assertTrue(HttpUtils.convertCookiesForCookieRequestHeader(null, PAGE).isEmpty());
        assertTrue(HttpUtils.convertCookiesForCookieRequestHeader("a=1", PAGE,
                new TenpoVisorCookieOrganizer("other.example")).isEmpty());

        BasicClientCookie2 cookie = cookie("127.0.0.1");
        cookie.setPath("/demo");
        cookie.setExpiryDate(new Date(2114380800000L));
        // The header value is written in this order: name=value, Domain, Path, then Expires in
        // GMT.
        assertEquals("n=v; Domain=127.0.0.1; Path=/demo; Expires=Thu, 01 Jan 2037 00:00:00 GMT",
                HttpUtils.convertSetCookieHeader(cookie));
    }

    @Test
    public void sharedContextCarriesCookiesBetweenTheWebViewAndHttp() throws Exception {
        SharedWebContext context = new SharedWebContext(new TenpoVisorCookieOrganizer("127.0.0.1"));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(PAGE, "fromPage=1");

        // The view argument may be null here. The page's cookie is read from the CookieManager
        // into the context.
        new SharedWebViewClient(context).onPageFinished(null, PAGE);
        context.setCookie("other.example", "/", "elsewhere", "2");
        // Clearing the manager and then calling handleResponse shows which cookies the context
        // writes back. fromPage returns, but the other.example cookie set on the context does not.
        cookieManager.removeAllCookie();
        context.handleResponse(null);

        assertEquals("fromPage=1", cookieManager.getCookie(PAGE));
        assertNull(cookieManager.getCookie("http://other.example/"));
        // setCookie on the context puts the cookie straight into the CookieManager, whatever its
        // domain.
        context.setCookie("other.example", "/", "elsewhere", "2");
        assertEquals("elsewhere=2", cookieManager.getCookie("http://other.example/"));
    }
}
