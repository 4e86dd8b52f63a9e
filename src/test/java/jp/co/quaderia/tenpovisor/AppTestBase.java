package jp.co.quaderia.tenpovisor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.activity.MainActivity;
import jp.co.quaderia.tenpovisor.core.fragment.CustomWebViewFragment;
import jp.co.quaderia.tenpovisor.core.fragment.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.StartApp;
import stubs.StoreServer;

/**
 * Runs the app as the start does: the stand-in store server with one account, the app pointed at
 * it through url.txt, then CustomApplication and MainActivity as the manifest joins them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTestBase {

    protected StoreServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // loginToWebScreen and the login tests rely on this one account: company demo, user1,
        // pass1.
        server = new StoreServer().addAccount("demo", "user1", "pass1").start();
        // Runs before anything touches the application, which LazyLoad.ON creates only on first
        // access.
        StartApp.pointAppAt(server.getBaseUrl());
        // LoginFragment ignores a tap within a second of the last one, across tests too
        ReflectionHelpers.setStaticField(LoginFragment.class, "mOldClickTime", 0L);
    }

    @After
    public void stopServer() {
        // Tests that stop the server early still reach this call.
        server.stop();
    }

    protected SharedPreferences prefs() {
        return PrefUtil.getDefaultPrefs(RuntimeEnvironment.getApplication());
    }

    protected MainActivity startApp() {
        // setup takes the activity through create, start and resume, so its views are shown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected Fragment shown() {
        // The fragment in the container is the screen now shown.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    protected static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    protected static void clearAlarms() {
        // This has to be the call that removes the alarm; peekNextScheduledAlarm would leave it in
        // place and the loop would never end.
        while (alarms().getNextScheduledAlarm() != null) {
            // each call takes one
        }
    }

    /** LoginFragment ignores a tap within a second of the last one. */
    protected static void waitOverASecond() throws InterruptedException {
        // The extra 100 ms keeps the next tap clear of the one-second window.
        Thread.sleep(1100);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, each idling the main looper so work
        // posted from background threads runs.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle, so a condition reached during the last sleep is still seen before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected void tapLogin(String userId, String password) {
        ((EditText) activity.findViewById(R.id.user_id)).setText(userId);
        ((EditText) activity.findViewById(R.id.user_password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    /** Logs in as user1 of company demo and waits for the web screen. */
    protected CustomWebViewFragment loginToWebScreen() throws InterruptedException {
        // The company is set so the login gets past the company check.
        PrefUtil.put(prefs(), Prefs.COMPANY_URL_NAME, "demo");
        startApp();
        tapLogin("user1", "pass1");
        waitUntil(() -> shown() instanceof CustomWebViewFragment);
        return (CustomWebViewFragment) shown();
    }

    /** What a preference's own UI does when the user picks a value: asks the listener, then keeps it. */
    protected static boolean choose(Preference pref, Object value) {
        // The preference must have a listener. A refused value is not stored, as the preference's
        // own UI would do.
        if (!pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value)) {
            return false;
        }
        // Any other preference is cast as a CheckBoxPreference.
        if (pref instanceof EditTextPreference) {
            ((EditTextPreference) pref).setText((String) value);
        } else if (pref instanceof ListPreference) {
            ((ListPreference) pref).setValue((String) value);
        } else {
            ((CheckBoxPreference) pref).setChecked((Boolean) value);
        }
        return true;
    }

    /** The message of the dialog shown last, once one is shown. */
    protected static String dialogMessage() throws InterruptedException {
        // A ProgressDialog is an AlertDialog too, so it is skipped to get the message dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
