package jp.co.quaderia.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.co.quaderia.core.DefaultApplication;

/**
 * Reads and writes {@link MetaPref} entries in the application's default SharedPreferences; a
 * value that was never stored reads as the entry's default.
 */
public class PrefUtil {

	/**
	 * Only puts values on the editor. editDefaultPrefs commits them after this returns.
	 */
	public interface Edit {
		void edit(SharedPreferences prefs, SharedPreferences.Editor editor);
	}

	/**
	 * Goes through the application context, so it works without an Activity.
	 */
	public static SharedPreferences getDefaultPrefs() {
		return getDefaultPrefs(DefaultApplication.getApplication());
	}

	public static SharedPreferences getDefaultPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Saves what the edit put, at once.
	 */
	public static void editDefaultPrefs(Edit edit) {
		SharedPreferences prefs = getDefaultPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		edit.edit(prefs, editor);
		// commit is synchronous: it returns after the write has been made.
		editor.commit();
	}

	/**
	 * getDefValue must return a String here, or the cast throws ClassCastException.
	 */
	public static String getString(SharedPreferences prefs, MetaPref pref) {
		return prefs.getString(pref.getPrefKey(), (String) pref.getDefValue());
	}

	/**
	 * getDefValue must return a Boolean, since it is cast and unboxed to boolean.
	 */
	public static boolean getBoolean(SharedPreferences prefs, MetaPref pref) {
		return prefs.getBoolean(pref.getPrefKey(), (Boolean) pref.getDefValue());
	}

	/**
	 * getDefValue must return a Long, not an Integer, or the cast fails.
	 */
	public static long getLong(SharedPreferences prefs, MetaPref pref) {
		return prefs.getLong(pref.getPrefKey(), (Long) pref.getDefValue());
	}

	/**
	 * Only puts the value; the caller commits the editor.
	 */
	public static void put(SharedPreferences.Editor editor, MetaPref pref, String value) {
		editor.putString(pref.getPrefKey(), value);
	}

	public static void put(SharedPreferences.Editor editor, MetaPref pref, boolean value) {
		editor.putBoolean(pref.getPrefKey(), value);
	}

	public static void put(SharedPreferences.Editor editor, MetaPref pref, long value) {
		editor.putLong(pref.getPrefKey(), value);
	}

	/**
	 * Commits at once, one write per call.
	 */
	public static void put(SharedPreferences prefs, MetaPref pref, String value) {
		prefs.edit().putString(pref.getPrefKey(), value).commit();
	}

	public static void put(SharedPreferences prefs, MetaPref pref, boolean value) {
		prefs.edit().putBoolean(pref.getPrefKey(), value).commit();
	}

	public static void put(SharedPreferences prefs, MetaPref pref, long value) {
		prefs.edit().putLong(pref.getPrefKey(), value).commit();
	}

	/**
	 * Stores the default of each entry of the enum whose key holds nothing yet.
	 */
	public static void makeDefault(SharedPreferences prefs, Class<? extends MetaPref> metaPrefClass) {
		// All the missing defaults go into one editor and are written by a single commit.
		SharedPreferences.Editor editor = prefs.edit();
		// metaPrefClass must be an enum. getEnumConstants gives null for any other class.
		for (MetaPref pref : metaPrefClass.getEnumConstants()) {
			// A key that is already stored keeps its value, even when it differs from the default.
			if (prefs.contains(pref.getPrefKey())) {
				continue;
			}
			if (pref.getType() == MetaPref.Type.BOOLEAN) {
				put(editor, pref, (Boolean) pref.getDefValue());
			} else if (pref.getType() == MetaPref.Type.LONG) {
				put(editor, pref, (Long) pref.getDefValue());
			} else {
				// STRING, and any type not tested above, is stored as a string.
				put(editor, pref, (String) pref.getDefValue());
			}
		}
		editor.commit();
	}

	/**
	 * The entry of the enum whose key is prefKey, else null.
	 */
	public static <T extends MetaPref> T getMetaPref(String prefKey, Class<T> metaPrefClass) {
		// Returns the first match in declaration order. metaPrefClass must be an enum.
		for (T pref : metaPrefClass.getEnumConstants()) {
			if (pref.getPrefKey().equals(prefKey)) {
				return pref;
			}
		}
		return null;
	}

	/**
	 * During a preference change the new value is not stored yet: for the entry being changed
	 * (changeKey) this gives newValue, for any other entry the stored string.
	 */
	public static String getNowString(SharedPreferences prefs, MetaPref pref, String changeKey, Object newValue) {
		if (pref.getPrefKey().equals(changeKey)) {
			// newValue must be a String.
			return (String) newValue;
		}
		return getString(prefs, pref);
	}

	/**
	 * For a one-shot flag whose key is a URL part: the key while the flag is on, turning the flag
	 * off as it is read; else "".
	 */
	public static String getUrlString(SharedPreferences prefs, MetaPref pref) {
		if (getBoolean(prefs, pref)) {
			// Turned off with an immediate commit before the key is returned, so a second read
			// gives "".
			put(prefs, pref, false);
			return pref.getPrefKey();
		}
		return "";
	}
}
