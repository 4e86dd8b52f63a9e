/*
 * Robolectric tests of the web screen reached through loginToWebScreen: its cookies and WebView
 * settings, the work done after a page loads, a timed-out page, back and up. Cookies are checked
 * in two places, the WebView's CookieManager and the HTTP client's CookieStore kept in the
 * application's sharedWebContext, which the two helpers read. Tests that cause fragment
 * transactions or posted work idle the main looper before they assert.
 */
package jp.co.quaderia.tenpovisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.tenpovisor.constant.CookiePrefs;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.CustomApplication;
import jp.co.quaderia.tenpovisor.core.fragment.CustomWebViewFragment;
import jp.co.quaderia.tenpovisor.core.fragment.LoginFragment;
import jp.co.quaderia.util.HttpUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The web screen. */
public class WebScreenTest extends AppTestBase {

    /**
     * Reads the Apache HttpClient cookie store that the application keeps in its shared
     * HttpContext under ClientContext.COOKIE_STORE.
     */
    static CookieStore httpCookies() {
        CustomApplication application = (CustomApplication) CustomApplication.getApplication();
        return (CookieStore) application.sharedWebContext.getAttribute(ClientContext.COOKIE_STORE);
    }

    /**
     * Linear search by name that returns the first match, or null when no cookie has that name.
     */
    static Cookie httpCookie(String name) {
        for (Cookie cookie : httpCookies().getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    @Test
    public void webScreenCarriesTheSettingsTheSessionAndTheBridge() throws Exception {
        // Set before login so that the stored false must reach the web cookies as off, while the
        // other settings keep their defaults and show as on and day.
        PrefUtil.put(prefs(), CookiePrefs.NIPPO_DISP_WEATHER, false);
        CustomWebViewFragment web = loginToWebScreen();
        WebView webView = web.getWebView();

        // A servlet URL under /demo, so both the session cookie and the NAP# setting cookies apply
        // to it.
        String webCookies = CookieManager.getInstance().getCookie(server.getBaseUrl() + "/demo/rep/NAPTopMenuServlet");
        assertTrue(webCookies, webCookies.contains("JSESSIONID="));
        assertTrue(webCookies, webCookies.contains("NAP#nippoDispWeather=off"));
        assertTrue(webCookies, webCookies.contains("NAP#nippoDispSlipQty=on"));
        assertTrue(webCookies, webCookies.contains("NAP#salesGraphTimeUnit=day"));
        // The HTTP client's copy takes the company segment /demo as its path and the default
        // hour-slot start of 10.
        assertEquals("/demo", httpCookie("NAP#defaultHourSlotFrom").getPath());
        assertEquals("10", httpCookie("NAP#defaultHourSlotFrom").getValue());
        assertEquals(HttpUtils.userAgent, webView.getSettings().getUserAgentString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The fragment itself is the JavaScript interface named fragment, which the javascript:
        // URL below calls back into.
        assertSame(web, shadowOf(webView).getJavascriptInterface("fragment"));
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("TenpoVisor", activity.getActionBar().getTitle());
    }

    @Test
    public void afterAPageItsCookiesGoBackAndTheAlarmIsReArmed() throws Exception {
        CustomWebViewFragment web = loginToWebScreen();
        WebView webView = web.getWebView();
        String url = server.getBaseUrl() + "/demo/rep/NAPTopMenuServlet";
        // Alarms are cleared first, so the next scheduled alarm checked at the end can only be one
        // set during this test.
        clearAlarms();
        // The cookie set as if by the page and the access time reset to 0 make both effects of
        // onPageFinished visible: the cookie copied into the HTTP store with path /demo, and an
        // access time above 0.
        CookieManager.getInstance().setCookie(url, "fromPage=1");
        PrefUtil.put(prefs(), Prefs.IMMEDIATE_TV_ACCESS_TIME, 0L);

        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals("/demo", httpCookie("fromPage").getPath());
        assertTrue(PrefUtil.getLong(prefs(), Prefs.IMMEDIATE_TV_ACCESS_TIME) > 0);
        // Robolectric only records this javascript: load and does not run it, so the test calls
        // onGetHtmlForPageFinished itself next.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.fragment.onGetHtmlForPageFinished("));

        // The bounds bracket the call, so the alarm must fall 25 minutes after some instant inside
        // it. With before at 1,000,000 ms, the trigger can be no earlier than 2,500,000.
        long before = System.currentTimeMillis();
        web.onGetHtmlForPageFinished("<html><title>Topメニュー</title></html>");
        long at = alarms().getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + 25 * 60 * 1000 && at <= System.currentTimeMillis() + 25 * 60 * 1000);
    }

    @Test
    public void aTimedOutPageClearsTheHistoryAndReturnsToTheLoginScreen() throws Exception {
        CustomWebViewFragment web = loginToWebScreen();
        ShadowWebView shadowWebView = shadowOf(web.getWebView());
        // With the server stopped, the switch to the login screen depends only on the timeout code
        // in the HTML passed in.
        server.stop();

        web.onGetHtmlForPageFinished("<html>" + CustomWebViewFragment.TIME_OUT_CODE + "</html>");
        // The return to the login screen is posted work, and idling runs it before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown() instanceof LoginFragment);
        assertTrue(shadowWebView.wasClearHistoryCalled());
        assertTrue(shadowWebView.wasClearCacheCalled());
    }

    @Test
    public void backGoesToThePreviousPage() throws Exception {
        CustomWebViewFragment web = loginToWebScreen();
        // the user went from the top menu to another page
        shadowOf(web.getWebView()).pushEntryToHistory(server.getBaseUrl() + "/demo/rep/NAPTopMenuServlet?chkcsv=false");
        // Two history entries let the WebView go back, so back steps back one page instead of
        // leaving the web screen.
        shadowOf(web.getWebView()).pushEntryToHistory(server.getBaseUrl() + "/demo/rep/NAPAllNipServlet");

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(web.getWebView()).getGoBackInvocations());
        assertSame(web, shown());
        // Going back one page keeps the user logged in.
        assertTrue(PrefUtil.getBoolean(prefs(), Prefs.LOGIN_FLAG));
    }

    @Test
    public void upAtTheFirstPageLogsOut() throws Exception {
        // Right after login there is no page to go back to, so up logs out: the login flag is
        // cleared and no alarm remains scheduled.
        loginToWebScreen();

        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown() instanceof LoginFragment);
        assertFalse(PrefUtil.getBoolean(prefs(), Prefs.LOGIN_FLAG));
        assertNull(alarms().getNextScheduledAlarm());
    }
}
