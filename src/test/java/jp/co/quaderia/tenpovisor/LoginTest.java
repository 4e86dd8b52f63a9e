/*
 * Checks login through LoginFragment against the server started by AppTestBase. Success opens the
 * web screen at the top menu, saves the credentials and the login flag, and arms the keep-alive
 * alarm. Wrong credentials or no answer show a failure dialog and stay on the login screen. The
 * empty-field checks run in a fixed order before anything is sent, a second tap within a second is
 * ignored, and a timeout page leads to a new login by itself.
 */
package jp.co.quaderia.tenpovisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.fragment.CustomWebViewFragment;
import jp.co.quaderia.tenpovisor.core.fragment.LoginFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging in, by hand and by itself. */
public class LoginTest extends AppTestBase {

    @Test
    public void goodLoginOpensTheTopMenu() throws Exception {
        CustomWebViewFragment web = loginToWebScreen();

        // Built from the base URL, the company name and the servlet path, with chkcsv=false as the
        // query.
        assertEquals(server.getBaseUrl() + "/demo/rep/NAPTopMenuServlet?chkcsv=false",
                shadowOf(web.getWebView()).getLastLoadedUrl());
        assertEquals("user1", PrefUtil.getString(prefs(), Prefs.USER_ID));
        assertEquals("pass1", PrefUtil.getString(prefs(), Prefs.USER_PASSWORD));
        assertTrue(PrefUtil.getBoolean(prefs(), Prefs.LOGIN_FLAG));
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        PrefUtil.put(prefs(), Prefs.COMPANY_URL_NAME, "demo");
        startApp();
        tapLogin("user1", "wrong");

        // A fixed failure line, then a newline and the server's reason.
        assertEquals("ログインに失敗しました。\n ユーザーIDまたはパスワードが違います。", dialogMessage());
        assertFalse(PrefUtil.getBoolean(prefs(), Prefs.LOGIN_FLAG));
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void noAnswerShowsTheFailureDialog() throws Exception {
        PrefUtil.put(prefs(), Prefs.COMPANY_URL_NAME, "demo");
        startApp();
        // Stopped before the tap, so no answer comes. Only the fixed first line is checked, since
        // the rest of the message depends on the error.
        server.stop();
        tapLogin("user1", "pass1");

        assertTrue(dialogMessage().startsWith("ログインに失敗しました。"));
        assertTrue(shown() instanceof LoginFragment);
    }

    @Test
    public void checksComeInOrderAndSendNothing() throws Exception {
        startApp();
        tapLogin("", "");
        // The company name is checked first, even though both fields are empty too.
        assertEquals("設定から会社URL名を入力してください", dialogMessage());

        PrefUtil.put(prefs(), Prefs.COMPANY_URL_NAME, "demo");
        // The company is set so that the next tap gets past that check to the user ID check.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Waits out the one-second tap guard; otherwise the tap would be dropped.
        waitOverASecond();
        tapLogin("", "pass1");
        assertEquals("ユーザーIDを入力してください", dialogMessage());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        waitOverASecond();
        tapLogin("user1", "");
        assertEquals("パスワードを入力してください", dialogMessage());
        // the login itself keeps what was entered; none of these reached it
        assertEquals("", PrefUtil.getString(prefs(), Prefs.INPUT_USER_ID));
    }

    @Test
    public void aSecondTapWithinASecondIsIgnored() throws Exception {
        startApp();
        tapLogin("", "");
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Reset so any dialog from the second tap would show up. Null after idling shows that the
        // tap, within a second of the first, was dropped.
        ShadowAlertDialog.reset();
        tapLogin("", "");

        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void afterASessionTimeoutItLogsInAgainWithTheLastEnteredId() throws Exception {
        CustomWebViewFragment web = loginToWebScreen();
        // what was entered last wins over what was saved at the start
        PrefUtil.put(prefs(), Prefs.USER_ID, "someone-else");

        // Passes a page whose HTML contains TIME_OUT_CODE, as when a page finishes loading after
        // the session has expired.
        web.onGetHtmlForPageFinished("<html>" + CustomWebViewFragment.TIME_OUT_CODE + "</html>");
        // A new web fragment instance replaces the old one once the new login succeeds.
        waitUntil(() -> shown() instanceof CustomWebViewFragment && shown() != web);

        // The new login writes user1, the ID last typed, back into USER_ID over the value set
        // above.
        assertEquals("user1", PrefUtil.getString(prefs(), Prefs.USER_ID));
    }
}
