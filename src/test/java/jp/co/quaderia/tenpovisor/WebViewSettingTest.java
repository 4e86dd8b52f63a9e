/*
 * Robolectric tests of the display settings opened from the web screen's menu and of the daily
 * report settings activity. They check summaries, that choices are saved to CookiePrefs, that a
 * change raises the UrlCheckPrefs flag of the page it affects, and that up or back returns to the
 * web view. The boolean from choose tells whether the preference accepted the value, and
 * dialogMessage reads the dialog shown.
 */
package jp.co.quaderia.tenpovisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.tenpovisor.constant.CookiePrefs;
import jp.co.quaderia.tenpovisor.constant.Menus;
import jp.co.quaderia.tenpovisor.constant.UrlCheckPrefs;
import jp.co.quaderia.tenpovisor.core.activity.WebViewSettingNippoActivity;
import jp.co.quaderia.tenpovisor.core.fragment.CustomWebViewFragment;
import jp.co.quaderia.tenpovisor.core.fragment.WebViewSettingFragment;
import jp.co.quaderia.tenpovisor.view.pref.ExCheckBoxPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The web view settings and the daily report display settings. */
public class WebViewSettingTest extends AppTestBase {

    /**
     * Opens the settings through the options menu, idles so the fragment transaction runs, and
     * returns the PreferenceFragment nested in the settings fragment's R.id.body container.
     */
    PreferenceFragment openWebViewSettings() {
        shadowOf(activity).clickMenuItem(Menus.ACTION_SETTING_TV.getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof WebViewSettingFragment);
        return (PreferenceFragment) shown().getChildFragmentManager().findFragmentById(R.id.body);
    }

    @Test
    public void settingsShowSaveAndFlagTheTopMenuWhichReloadsOnBack() throws Exception {
        CustomWebViewFragment web = loginToWebScreen();
        PreferenceFragment settings = openWebViewSettings();
        assertEquals("表示設定", activity.getActionBar().getTitle());
        // Summaries show labels for the stored values: day as 日, and hours 10 and 21 as 10時 and
        // 21時.
        Preference unit = settings.findPreference("salesGraphTimeUnit");
        assertEquals("日", unit.getSummary());
        assertEquals("10時", settings.findPreference("defaultHourSlotFrom").getSummary());
        assertEquals("21時", settings.findPreference("defaultHourSlotTo").getSummary());

        // Choosing week updates the label to 週 while the raw value week is what gets stored.
        assertTrue(choose(unit, "week"));
        assertEquals("週", unit.getSummary());
        assertEquals("week", PrefUtil.getString(prefs(), CookiePrefs.SALES_GRAPH_TIME_UNIT));

        // up does what back does
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Idling runs the fragment change back to the web screen before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(web, shown());
        assertEquals("TenpoVisor", activity.getActionBar().getTitle());
        // The return reloads the web view exactly once, and the top menu flag reads false
        // afterwards.
        assertEquals(1, shadowOf(web.getWebView()).getReloadInvocations());
        assertFalse(PrefUtil.getBoolean(prefs(), UrlCheckPrefs.DISP_TOPMENU));
    }

    @Test
    public void hourSlotFromLaterThanToIsTurnedDown() throws Exception {
        loginToWebScreen();
        PreferenceFragment settings = openWebViewSettings();

        // A start of 22 is after the end of 21, so the choice is refused with a dialog, the stored
        // start stays 10 and the daytime page is not flagged.
        assertFalse(choose(settings.findPreference("defaultHourSlotFrom"), "22"));
        assertEquals("時間帯の大小関係を逆には出来ません。", dialogMessage());
        assertEquals("10", PrefUtil.getString(prefs(), CookiePrefs.DEFAULT_HOUR_SLOT_FROM));
        assertFalse(PrefUtil.getBoolean(prefs(), UrlCheckPrefs.DISP_DAYTIME));

        // from and to alike is no reversal
        assertTrue(choose(settings.findPreference("defaultHourSlotTo"), "10"));
        assertEquals("10", PrefUtil.getString(prefs(), CookiePrefs.DEFAULT_HOUR_SLOT_TO));
        assertTrue(PrefUtil.getBoolean(prefs(), UrlCheckPrefs.DISP_DAYTIME));
    }

    @Test
    public void dailyReportItemOpensItsSettingsWhereAChangeFlagsTheAllReportPage() throws Exception {
        loginToWebScreen();
        PreferenceFragment settings = openWebViewSettings();
        Preference nippo = settings.findPreference("nippoDisp");
        // The click listener is called directly and must start WebViewSettingNippoActivity by
        // explicit component.
        nippo.getOnPreferenceClickListener().onPreferenceClick(nippo);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewSettingNippoActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the started intent, so it gets whatever extras the app put in
        // it.
        WebViewSettingNippoActivity nippoActivity = Robolectric.buildActivity(WebViewSettingNippoActivity.class, started).setup().get();
        assertEquals("日報表示設定", nippoActivity.getActionBar().getTitle());
        PreferenceScreen screen = ((PreferenceFragment) nippoActivity.getFragmentManager()
                .findFragmentById(R.id.container)).getPreferenceScreen();
        // Each CookiePrefs entry whose name starts with NIPPO_DISP_ must appear as a checked
        // ExCheckBoxPreference, and the screen must hold exactly that many preferences. A new
        // entry therefore needs a matching checkbox that defaults to on.
        int nippoEntries = 0;
        for (CookiePrefs pref : CookiePrefs.values()) {
            if (pref.name().startsWith("NIPPO_DISP_")) {
                nippoEntries++;
                CheckBoxPreference box = (CheckBoxPreference) screen.findPreference(pref.getPrefKey());
                assertTrue(pref.getPrefKey(), box instanceof ExCheckBoxPreference && box.isChecked());
            }
        }
        assertEquals(nippoEntries, screen.getPreferenceCount());

        // Unchecking weather stores false and flags the all-report page.
        assertTrue(choose(screen.findPreference("nippoDispWeather"), false));
        assertFalse(PrefUtil.getBoolean(prefs(), CookiePrefs.NIPPO_DISP_WEATHER));
        assertTrue(PrefUtil.getBoolean(prefs(), UrlCheckPrefs.DISP_ALLNIP));

        nippoActivity.onBackPressed();
        // Back finishes the settings activity instead of being consumed by it.
        assertTrue(nippoActivity.isFinishing());
    }
}
