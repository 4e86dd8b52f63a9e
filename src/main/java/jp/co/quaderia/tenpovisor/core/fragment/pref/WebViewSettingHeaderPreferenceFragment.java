/*
 * Shows the web view settings screen from R.xml.pref_webview_setting_header, checks edits before
 * they are saved and raises flags in UrlCheckPrefs when certain settings change. It is placed by
 * replace()/newInstance() and wired up in onActivityCreated(), where it hides a sub view and walks
 * the preferences to attach listeners and seed summaries. onPreferenceChange() rejects an hour
 * range whose start is after its end and otherwise sets a display flag for the changed setting.
 * Summaries come from CookiePrefs definitions through PrefUtil when the key matches one. Clicking
 * the "nippoDisp" entry starts WebViewSettingNippoActivity for a result, which comes back to
 * onActivityResult().
 */
package jp.co.quaderia.tenpovisor.core.fragment.pref;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.core.AbstractPreferenceFragment;
import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.core.fragment.dialog.ConfirmDialogFragment;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.constant.CookiePrefs;
import jp.co.quaderia.tenpovisor.constant.UrlCheckPrefs;
import jp.co.quaderia.tenpovisor.core.activity.WebViewSettingNippoActivity;

public class WebViewSettingHeaderPreferenceFragment 
		extends AbstractPreferenceFragment 
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	/**
	 * onPreferenceClick compares this key against the clicked preference to decide whether to open
	 * the sub-settings activity.
	 */
	public static final String NIPPO_DISP = "nippoDisp";
	/**
	 * This code ties the activity result back to this fragment in onActivityResult; any other code
	 * goes to the superclass.
	 */
	public static final int REQUEST_CODE_WEBVIEW_SETTING_NIPPO = 99;
	public static final String TARGET_SUB_VIEWID_KEY = "TARGET_SUB_VIEWID_KEY";
	/**
	 * One helper, built for this class, is shared by all instances and used only by replace().
	 */
	static CreateFragmentHelper createHelper = new CreateFragmentHelper(WebViewSettingHeaderPreferenceFragment.class);
	
    /**
     * The framework recreates fragments through this public no-argument constructor, so all state
     * comes from the arguments.
     */
    public WebViewSettingHeaderPreferenceFragment() {
		super();
	}
	public static String replace(HostComponent hostComponent, int targetViewId, int targetSubViewId)
	{
		Fragment fragment = newInstance(targetSubViewId);
		return createHelper.replace(hostComponent, targetViewId, fragment, false);
	}
	
	/**
	 * The id is stored in the arguments so it survives recreation.
	 */
	public static WebViewSettingHeaderPreferenceFragment newInstance(int targetSubViewId)
	{
		WebViewSettingHeaderPreferenceFragment fragment = new WebViewSettingHeaderPreferenceFragment();
        Bundle args = new Bundle();
        args.putInt(TARGET_SUB_VIEWID_KEY, targetSubViewId);
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_webview_setting_header);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
        super.onActivityCreated(savedInstanceState);

        // A missing key reads as 0, which skips the hiding step.
        int targetSubViewId = getArguments().getInt(TARGET_SUB_VIEWID_KEY);
        if (targetSubViewId != 0) {
        	View targetSubView = null;
        	// try parent fragment
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        		// getParentFragment needs API 17; a parent without a created view would make
        		// getView() null.
        		if (getParentFragment() != null) {
        			targetSubView = getParentFragment().getView().findViewById(targetSubViewId);
        		}
        	}
        	// try activity
        	if (targetSubView == null) {
        		// Falls back to searching the activity's views.
        		targetSubView = getActivity().findViewById(targetSubViewId);
        	}
        	// set GONE
        	if (targetSubView != null) {
        		targetSubView.setVisibility(View.GONE);
        	}
        }
        
		// グループも含めた全プリファレンスを列挙しOnPreferenceChangeListenerを割り当てる
		PreferenceScreen ps = getPreferenceScreen();
		// Walks two levels only: children of top-level groups are wired, but deeper nesting is not
		// visited and the groups themselves get no listeners.
		for (int i = 0; i < ps.getPreferenceCount(); i++) {
			Preference pref = ps.getPreference(i);
			if (pref instanceof PreferenceGroup) {
				PreferenceGroup prefGroup = (PreferenceGroup)pref;
				for (int j = 0; j < prefGroup.getPreferenceCount(); j++) {
					Preference pref2 = prefGroup.getPreference(j);
					pref2.setOnPreferenceChangeListener(this);
					pref2.setOnPreferenceClickListener(this);
					initializePreference(pref2);
				}
			} else {
				pref.setOnPreferenceChangeListener(this);
				pref.setOnPreferenceClickListener(this);
				initializePreference(pref);
			}
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		// Menu selections are never reported as handled here.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean result = true;
		traceLog("onPreferenceChange()  preference.key=" + preference.getKey() + ", newValue=" + newValue);
		
		// Flags are written to the same default preferences that hold the settings.
		SharedPreferences prefs = PrefUtil.getDefaultPrefs();
		String changeKey = preference.getKey();
		// Both hour bounds are checked whichever one changed; a change to the sales graph time
		// unit instead sets the top-menu display flag.
		if ( changeKey.equals(CookiePrefs.DEFAULT_HOUR_SLOT_FROM.getPrefKey())
			|| changeKey.equals(CookiePrefs.DEFAULT_HOUR_SLOT_TO.getPrefKey())) 
		{
			// 開始・終了時刻チェック＋フラグ更新
			int defaultHourSlotFrom = Integer.parseInt(PrefUtil.getNowString(prefs, CookiePrefs.DEFAULT_HOUR_SLOT_FROM, changeKey, newValue));
			// Both bounds are parsed with Integer.parseInt, so a non-numeric value throws
			// NumberFormatException. For example, from 10 with to 8 is rejected, while from 9 with
			// to 9 passes because equal bounds are allowed.
			int defaultHourSlotTo = Integer.parseInt(PrefUtil.getNowString(prefs, CookiePrefs.DEFAULT_HOUR_SLOT_TO, changeKey, newValue));
			if (defaultHourSlotFrom > defaultHourSlotTo) {
				ConfirmDialogFragment.show(this, "時間帯の大小関係を逆には出来ません。", ConfirmDialogFragment.BUTTON_TYPE.OK);
				// Returning false tells the framework not to save the value, and the summary is
				// not updated because the method exits before that step.
				return false;
			} else {
				// The daytime flag is set before the framework saves the new value.
				PrefUtil.put(prefs, UrlCheckPrefs.DISP_DAYTIME, true);
			}
		} else if (changeKey.equals(CookiePrefs.SALES_GRAPH_TIME_UNIT.getPrefKey())) {
			// フラグ更新
			PrefUtil.put(prefs, UrlCheckPrefs.DISP_TOPMENU, true);
		}

		// Reached only for accepted changes; the summary is built from newValue because the stored
		// value has not been written yet.
		if (preference instanceof EditTextPreference
				|| preference instanceof ListPreference) {
				preference.setSummary(getDisplayValue(preference, newValue));
			}
		// Stays true on every path that reaches here; rejection leaves through the early return.
		return result;
	}
	
	// プリファレンスごとに初期化処理（サマリーを表示する等）を実行します。
	protected void initializePreference(Preference preference) {
		String key = preference.getKey();
		if (preference instanceof EditTextPreference
			|| preference instanceof ListPreference) {
			SharedPreferences prefs = PrefUtil.getDefaultPrefs();
			CookiePrefs cookiePref = 
					PrefUtil.<CookiePrefs>getMetaPref(key, CookiePrefs.class);
			if (cookiePref != null) {
				preference.setSummary(getDisplayValue(preference, PrefUtil.getString(prefs, cookiePref)));
				
			} else {
				// With no matching constant, the error is logged and the raw stored string is
				// used, with "" as default.
				logger.error("key=" + key + " の定数がみつからない");
				preference.setSummary(getDisplayValue(preference, prefs.getString(key, "")));
			}
			
		}
		else if (preference.getKey().equals("version") ) {
			try {
				PackageInfo packageInfo = getApplicationContext().getPackageManager()
						.getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
				preference.setSummary(packageInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Null, unmatched list values and other types give ""; for example "abcd" in a password field
	 * gives "****", and a list value at entry-value index 2 gives entries[2].
	 */
	protected String getDisplayValue(Preference pref, Object value)
	{
		String dispValue = "";
		if (value == null) {
			// 取得なし：必要なら何か表示する
			dispValue = "";
		} else {
			// 種別ごとに調整
			if (pref instanceof EditTextPreference) {
				EditTextPreference editTextPreference = (EditTextPreference)pref;
				
				// This is a bit test, so any input type with the password variation bit set is
				// masked.
				if ((editTextPreference.getEditText().getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) > 0) {
					// パスワード扱いの場合は "*" 表現に変える
					for (int i = 0; i < value.toString().length(); i ++) {
						dispValue += "*";
					}
				} else {
					// パスワード扱いでない場合はそのまま表現する
					dispValue = value.toString();
				}
			} else if (pref instanceof ListPreference) {
				// リスト扱い：EntryValues から選択値（のインデックス）を特定
				ListPreference lPref = (ListPreference)pref;
				// The value must be a String here; -1 means it is not among the entry values.
				int idx = lPref.findIndexOfValue((String)value);
				if (idx > -1) {
					// 該当値あり：Entriesに格納されている表示用文字列を取得して表現する
					dispValue = (String) lPref.getEntries()[idx];
				} else {
					dispValue = "";
				}
			} else if (pref instanceof CheckBoxPreference) {
				dispValue = "";				
			} else {
				dispValue = "";
			}
		}
		return dispValue;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		traceLog("onPreferenceClick()  preference.key=" + preference.getKey());
		// Putting the constant first means a preference with a null key does not throw.
		if ( NIPPO_DISP.equals(preference.getKey()) ) {
			Intent intent = new Intent(getApplicationContext(), WebViewSettingNippoActivity.class);
			// Starting the activity from the fragment sends its result to this fragment's
			// onActivityResult with code 99.
			startActivityForResult(intent, REQUEST_CODE_WEBVIEW_SETTING_NIPPO);
		}
		// Returns false whatever was clicked, so default click handling still runs.
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For its own request code the result is only traced and logged; resultCode and data are
		// not otherwise used.
		if (requestCode == REQUEST_CODE_WEBVIEW_SETTING_NIPPO) {
			traceLogForOnActivityResult(requestCode, resultCode, data);
			logger.info("■ REQUEST_CODE_WEBVIEW_SETTING_NIPPO ret - WebViewSettingHeaderPreferenceFragment");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
