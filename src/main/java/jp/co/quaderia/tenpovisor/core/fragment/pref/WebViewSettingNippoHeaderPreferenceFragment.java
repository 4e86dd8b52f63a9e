/*
 * Shows the daily-report web view settings from R.xml.pref_webview_setting_nippo_header and sets a
 * display flag whenever one of them is changed. replace()/newInstance() create and place the
 * fragment with the id of a view to hide. onCreate() loads the preference XML. onActivityCreated()
 * hides that view, then attaches this fragment as change and click listener to each preference and
 * seeds its summary. Summaries are read through CookiePrefs definitions when a constant matches
 * the key, otherwise from the raw stored string.
 */
package jp.co.quaderia.tenpovisor.core.fragment.pref;

import android.annotation.TargetApi;
import android.app.Fragment;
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
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.constant.CookiePrefs;
import jp.co.quaderia.tenpovisor.constant.UrlCheckPrefs;

public class WebViewSettingNippoHeaderPreferenceFragment 
		extends AbstractPreferenceFragment 
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	public static final String TARGET_SUB_VIEWID_KEY = "TARGET_SUB_VIEWID_KEY";
	/**
	 * One helper, built for this class, is shared by all instances and used only by replace().
	 */
	static CreateFragmentHelper createHelper = new CreateFragmentHelper(WebViewSettingNippoHeaderPreferenceFragment.class);
	
    /**
     * The framework recreates the fragment through this constructor, so its state must live in the
     * arguments.
     */
    public WebViewSettingNippoHeaderPreferenceFragment() {
		super();
	}
	public static String replace(HostComponent hostComponent, int targetViewId, int targetSubViewId)
	{
		Fragment fragment = newInstance(targetSubViewId);
		return createHelper.replace(hostComponent, targetViewId, fragment, false);
	}
	
	/**
	 * The id to hide is kept in the arguments so it survives recreation.
	 */
	public static WebViewSettingNippoHeaderPreferenceFragment newInstance(int targetSubViewId)
	{
		WebViewSettingNippoHeaderPreferenceFragment fragment = new WebViewSettingNippoHeaderPreferenceFragment();
        Bundle args = new Bundle();
        args.putInt(TARGET_SUB_VIEWID_KEY, targetSubViewId);
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_webview_setting_nippo_header);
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

        // An absent key reads as 0, which skips hiding.
        int targetSubViewId = getArguments().getInt(TARGET_SUB_VIEWID_KEY);
        if (targetSubViewId != 0) {
        	View targetSubView = null;
        	// try parent fragment
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        		// getParentFragment needs API 17; the parent's view must already exist for
        		// findViewById to be reached.
        		if (getParentFragment() != null) {
        			targetSubView = getParentFragment().getView().findViewById(targetSubViewId);
        		}
        	}
        	// try activity
        	if (targetSubView == null) {
        		// Falls back to the activity's views when the parent path finds nothing.
        		targetSubView = getActivity().findViewById(targetSubViewId);
        	}
        	// set GONE
        	if (targetSubView != null) {
        		targetSubView.setVisibility(View.GONE);
        	}
        }
        
		// グループも含めた全プリファレンスを列挙しOnPreferenceChangeListenerを割り当てる
		PreferenceScreen ps = getPreferenceScreen();
		// Only top-level entries and the direct children of top-level groups are wired; deeper
		// nesting is not visited.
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
		// Menu selections are never reported as handled.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		traceLog("onPreferenceChange()  preference.key=" + preference.getKey() + ", newValue=" + newValue);
		
		// The all-report display flag is set for every change, whatever the key and even when the
		// value is the same, and before the framework saves the new value.
		SharedPreferences prefs = PrefUtil.getDefaultPrefs();
		String changeKey = preference.getKey();

		// フラグ更新
		PrefUtil.put(prefs, UrlCheckPrefs.DISP_ALLNIP, true);

		// The summary uses newValue because the stored value is written only after this listener
		// returns true.
		if (preference instanceof EditTextPreference
				|| preference instanceof ListPreference) {
				preference.setSummary(getDisplayValue(preference, newValue));
			}
		// Every change is accepted; nothing is checked here.
		return true;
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
				// A missing constant is logged, and the raw stored string (default "") is shown
				// instead.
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
	 * Null and types other than text or list give ""; for example "abc" in a password field gives
	 * "***", and a list value at entry-value index 0 gives entries[0].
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
				
				// This is a bit test, so any input type whose value has the password variation bit
				// set is masked.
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
				// The value must be a String for this cast; an unknown value gives -1 and an empty
				// summary.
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
		// Returning false keeps the framework's default click handling.
		return false;
	}
}
