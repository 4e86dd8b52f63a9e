/*
 * Checks three pieces of the app. ExCheckBoxPreference shows its description view only when the
 * description attribute is set. CustomApplication.setLocale changes both the default Locale and
 * the resources' configuration. The toast helpers post their toast to the main thread whichever
 * thread calls them, with long and short durations.
 */
package jp.co.quaderia.tenpovisor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import jp.co.quaderia.tenpovisor.core.CustomApplication;
import jp.co.quaderia.tenpovisor.view.pref.ExCheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    /**
     * Builds the row with no view to reuse and a fresh LinearLayout as parent, so each call
     * creates the row anew.
     */
    static TextView description(ExCheckBoxPreference preference) {
        View row = preference.getView(null, new LinearLayout(RuntimeEnvironment.getApplication()));
        return row.findViewById(R.id.description);
    }

    @Test
    public void checkBoxRowShowsItsDescriptionOnlyWhenItHasOne() {
        ExCheckBoxPreference plain = new ExCheckBoxPreference(RuntimeEnvironment.getApplication());
        // Without the attribute the description view is hidden as GONE, taking no space.
        assertEquals(View.GONE, description(plain).getVisibility());

        ExCheckBoxPreference described = new ExCheckBoxPreference(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.description, "説明").build());
        assertEquals(View.VISIBLE, description(described).getVisibility());
        assertEquals("説明", description(described).getText().toString());
    }

    @Test
    public void setLocaleSwitchesTheAppsLanguage() {
        CustomApplication application = (CustomApplication) RuntimeEnvironment.getApplication();
        application.setLocale("en");
        assertEquals("en", Locale.getDefault().getLanguage());
        assertEquals("en", application.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void toastsShowOnTheMainThread() throws Exception {
        CustomApplication application = (CustomApplication) RuntimeEnvironment.getApplication();
        // Called from a background thread. The toast appears only after the main looper runs, so
        // it is posted there rather than shown on the calling thread.
        Thread worker = new Thread(() -> application.showToastLong(R.string.market_notfound));
        worker.start();
        // Joining first ensures the post has happened before the looper is idled.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(application.getString(R.string.market_notfound), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // Even from the main thread, the toast needs the looper idled before it shows, so this
        // call posts as well.
        application.showToastShort("短い");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("短い", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
