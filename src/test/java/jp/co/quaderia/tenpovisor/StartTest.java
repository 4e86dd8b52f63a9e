/*
 * Robolectric tests of app startup. The first stores credentials, starts the app and checks the
 * server URL, cookie domain, user agent, every Prefs and CookiePrefs key, a screen on/off receiver
 * and the login screen. The second removes external storage and checks the fixed fallback host.
 * Both rely on startApp, prefs(), server and activity from AppTestBase.
 */
package jp.co.quaderia.tenpovisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.quaderia.constant.MetaPref;
import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.core.fragment.WebViewFragment;
import jp.co.quaderia.tenpovisor.constant.CookiePrefs;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.CustomApplication;
import jp.co.quaderia.util.HttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/** The app sets itself up and shows the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void startSetsUpTheAppAndShowsTheLoginScreen() {
        // Written before startApp so the login screen can prefill both fields, which is checked
        // further down.
        PrefUtil.put(prefs(), Prefs.USER_ID, "user1");
        PrefUtil.put(prefs(), Prefs.USER_PASSWORD, "pass1");
        startApp();

        assertEquals(server.getBaseUrl(), CustomApplication.baseServerUrl);
        assertEquals("127.0.0.1", CustomApplication.cookieDomain);
        assertTrue(HttpUtils.userAgent.contains("TenpoVisor App"));
        assertEquals(HttpUtils.userAgent, WebViewFragment.userAgent);
        List<MetaPref> all = new ArrayList<MetaPref>(Arrays.asList(Prefs.values()));
        all.addAll(Arrays.asList(CookiePrefs.values()));
        // Every key must exist after start, so the app must write a default for each entry of both
        // enums. A new entry without a default fails here, with its key as the message.
        for (MetaPref pref : all) {
            assertTrue(pref.getPrefKey(), prefs().contains(pref.getPrefKey()));
        }
        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // A single filter must hold both actions; separate receivers for screen off and screen
            // on would leave the flag false.
            screenReceiver |= wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)
                    && wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_ON);
        }
        assertTrue(screenReceiver);

        assertEquals("ログイン", activity.getActionBar().getTitle());
        assertEquals("user1", ((EditText) activity.findViewById(R.id.user_id)).getText().toString());
        assertEquals("pass1", ((EditText) activity.findViewById(R.id.user_password)).getText().toString());
        assertEquals("ログイン", ((Button) activity.findViewById(R.id.login)).getText());
        assertTrue(activity.findViewById(R.id.tenpoVisorWebBtn).isShown());
        assertTrue(activity.findViewById(R.id.webManualBtn).isShown());
        assertEquals("ログイン設定", shadowOf(activity).getOptionsMenu().getItem(0).getTitle());
    }

    @Test
    public void withoutStorageTheBaseUrlComesFromTheManifest() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        startApp();

        assertEquals("http://www.shop-app.example", CustomApplication.baseServerUrl);
        assertEquals("www.shop-app.example", CustomApplication.cookieDomain);
    }
}
