/*
 * Opens the login settings from the first options menu item. It checks that the summaries show the
 * saved company name and the version, that choosing a new company name saves it and updates its
 * summary, and that back returns to the login screen with its title.
 */
package jp.co.quaderia.tenpovisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;

import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.fragment.LoginFragment;
import jp.co.quaderia.tenpovisor.core.fragment.LoginSettingFragment;

import org.junit.Test;

/** The login settings screen. */
public class LoginSettingTest extends AppTestBase {

    @Test
    public void menuOpensTheLoginSettingsAndBackReturns() {
        PrefUtil.put(prefs(), Prefs.COMPANY_URL_NAME, "demo");
        startApp();
        // Idling after the click lets the fragment transaction that shows the settings run.
        shadowOf(activity).clickMenuItem(shadowOf(activity).getOptionsMenu().getItem(0).getItemId());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(shown() instanceof LoginSettingFragment);
        assertEquals("ログイン設定", activity.getActionBar().getTitle());
        // The preference list is a child fragment of the shown fragment, placed in R.id.body.
        PreferenceFragment settings = (PreferenceFragment) shown().getChildFragmentManager().findFragmentById(R.id.body);
        EditTextPreference company = (EditTextPreference) settings.findPreference("company_url_name");
        assertEquals("demo", company.getSummary());
        assertEquals("1.0", settings.findPreference("version").getSummary());

        // choose runs the change listener as the preference's own UI would; true means the value
        // was accepted.
        assertTrue(choose(company, "demo2"));
        assertEquals("demo2", company.getSummary());
        assertEquals("demo2", PrefUtil.getString(prefs(), Prefs.COMPANY_URL_NAME));

        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof LoginFragment);
        assertEquals("ログイン", activity.getActionBar().getTitle());
    }
}
