/*
 * Runs PrefUtil and MenuUtil against the application's default preferences under Robolectric,
 * using the app's own enum entries and menus. The tests cover defaults for unstored keys,
 * makeDefault filling only missing keys, reading a value that is mid-change, one-shot URL flags,
 * and building and matching menu items.
 */
package jp.co.quaderia.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

import jp.co.quaderia.tenpovisor.constant.CookiePrefs;
import jp.co.quaderia.tenpovisor.constant.Menus;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.constant.UrlCheckPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {

    final SharedPreferences prefs = PrefUtil.getDefaultPrefs(RuntimeEnvironment.getApplication());

    @Test
    public void unstoredValuesReadAsDefaultsAndMakeDefaultKeepsWhatIsStored() {
        // Clears first, so every key is unstored and reads its entry's default.
        prefs.edit().clear().commit();
        assertEquals("day", PrefUtil.getString(prefs, CookiePrefs.SALES_GRAPH_TIME_UNIT));
        assertEquals(0L, PrefUtil.getLong(prefs, Prefs.IMMEDIATE_TV_ACCESS_TIME));
        assertFalse(PrefUtil.getBoolean(prefs, Prefs.LOGIN_FLAG));

        // Stored before makeDefault, which must leave it alone.
        PrefUtil.put(prefs, CookiePrefs.DEFAULT_HOUR_SLOT_FROM, "8");
        PrefUtil.makeDefault(prefs, CookiePrefs.class);
        // The stored 8 survives while the unstored keys get their defaults, 21 and true.
        assertEquals("8", prefs.getString("defaultHourSlotFrom", null));
        assertEquals("21", prefs.getString("defaultHourSlotTo", null));
        assertTrue(prefs.getBoolean("nippoDispWeather", false));
        // Lookup is by stored key, not by enum name; an unknown key gives null.
        assertSame(CookiePrefs.DEFAULT_HOUR_SLOT_TO, PrefUtil.getMetaPref("defaultHourSlotTo", CookiePrefs.class));
        assertNull(PrefUtil.getMetaPref("unknown", CookiePrefs.class));
    }

    @Test
    public void duringAChangeTheChangedEntryReadsItsNewValue() {
        PrefUtil.put(prefs, CookiePrefs.DEFAULT_HOUR_SLOT_FROM, "9");
        PrefUtil.put(prefs, CookiePrefs.DEFAULT_HOUR_SLOT_TO, "20");
        // The change is to defaultHourSlotFrom: that entry reads the new 15 instead of the stored
        // 9, while the other entry reads its stored 20.
        assertEquals("15", PrefUtil.getNowString(prefs, CookiePrefs.DEFAULT_HOUR_SLOT_FROM, "defaultHourSlotFrom", "15"));
        assertEquals("20", PrefUtil.getNowString(prefs, CookiePrefs.DEFAULT_HOUR_SLOT_TO, "defaultHourSlotFrom", "15"));
    }

    @Test
    public void aUrlFlagIsReadOnce() {
        PrefUtil.put(prefs, UrlCheckPrefs.DISP_DAYTIME, true);
        // The first read returns the key and clears the flag, so the second gives the empty
        // string.
        assertEquals("NAPDayTimeServlet", PrefUtil.getUrlString(prefs, UrlCheckPrefs.DISP_DAYTIME));
        assertEquals("", PrefUtil.getUrlString(prefs, UrlCheckPrefs.DISP_DAYTIME));
    }

    @Test
    public void menuItemsAreMadeAndMatchedByTheirIds() {
        Menu menu = new RoboMenu(RuntimeEnvironment.getApplication());
        MenuUtil.create(menu, Menus.ACTION_SETTING_LOGIN, Menus.ACTION_SETTING_TV);
        // Index 1 is the second argument to create, since items keep argument order.
        MenuItem item = menu.getItem(1);
        assertEquals("表示設定", item.getTitle());
        assertTrue(MenuUtil.equals(Menus.ACTION_SETTING_TV, item));
        assertFalse(MenuUtil.equals(Menus.ACTION_SETTING_LOGIN, item));
    }
}
