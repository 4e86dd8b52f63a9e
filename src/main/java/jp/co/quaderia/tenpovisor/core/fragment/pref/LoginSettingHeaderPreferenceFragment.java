/*
 * Shows a login settings screen built from R.xml.pref_login_setting_header and keeps each text or
 * list setting's summary showing its current value. replace() builds the fragment through
 * newInstance(), which puts the view id to hide into its arguments, and CreateFragmentHelper
 * places it in the target view. onCreate() loads the preference XML. onActivityCreated() then
 * hides that view, walks the screen, registers this fragment as change and click listener, and
 * seeds each summary through initializePreference(). onCreate() must run before
 * onActivityCreated(), because the walk reads getPreferenceScreen().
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
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import jp.co.quaderia.core.AbstractPreferenceFragment;
import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;

public class LoginSettingHeaderPreferenceFragment 
		extends AbstractPreferenceFragment 
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	public static final String TARGET_SUB_VIEWID_KEY = "TARGET_SUB_VIEWID_KEY";
	/**
	 * One helper, built for this class, is shared by every instance and is used only by replace().
	 */
	static CreateFragmentHelper createHelper = new CreateFragmentHelper(LoginSettingHeaderPreferenceFragment.class);
	
    /**
     * A public no-argument constructor lets the framework recreate the fragment; its state comes
     * back from the arguments bundle.
     */
    public LoginSettingHeaderPreferenceFragment() {
		super();
	}
	/**
	 * Returns whatever string the helper's replace gives back; the fragment is created fresh on
	 * each call.
	 */
	public static String replace(HostComponent hostComponent, int targetViewId, int targetSubViewId)
	{
		Fragment fragment = newInstance(targetSubViewId);
		return createHelper.replace(hostComponent, targetViewId, fragment, false);
	}
	
	/**
	 * The id goes into the arguments rather than a field, so it survives when the framework
	 * recreates the fragment.
	 */
	public static LoginSettingHeaderPreferenceFragment newInstance(int targetSubViewId)
	{
		LoginSettingHeaderPreferenceFragment fragment = new LoginSettingHeaderPreferenceFragment();
        Bundle args = new Bundle();
        args.putInt(TARGET_SUB_VIEWID_KEY, targetSubViewId);
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_login_setting_header);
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

        // getInt yields 0 when the key is absent, and 0 means there is no view to hide.
        int targetSubViewId = getArguments().getInt(TARGET_SUB_VIEWID_KEY);
        if (targetSubViewId != 0) {
        	View targetSubView = null;
        	// try parent fragment
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        		// getParentFragment exists only from API 17, hence the version check; a parent
        		// whose view is not yet created would make getView() null here.
        		if (getParentFragment() != null) {
        			targetSubView = getParentFragment().getView().findViewById(targetSubViewId);
        		}
        	}
        	// try activity
        	if (targetSubView == null) {
        		// Falls back to the whole activity hierarchy when there is no parent or the id is
        		// not under the parent's view.
        		targetSubView = getActivity().findViewById(targetSubViewId);
        	}
        	// set GONE
        	if (targetSubView != null) {
        		targetSubView.setVisibility(View.GONE);
        	}
        }
        
		// グループも含めた全プリファレンスを列挙しOnPreferenceChangeListenerを割り当てる
		PreferenceScreen ps = getPreferenceScreen();
		// Only two levels are visited: a group's direct children get listeners and summaries, but
		// the group itself does not, and groups nested inside groups are not descended.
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
		// Always returns false, so menu items are never reported as consumed here.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		traceLog("onPreferenceChange()  preference.key=" + preference.getKey() + ", newValue=" + newValue);
		if (preference instanceof EditTextPreference
			|| preference instanceof ListPreference) {
			// The summary is built from newValue because the listener runs before the new value is
			// stored; returning true lets it be saved.
			preference.setSummary(getDisplayValue(preference, newValue));
		}
		return true;
	}
	
	// プリファレンスごとに初期化処理（サマリーを表示する等）を実行します。
	protected void initializePreference(Preference preference) {
		// Reads the stored string with "" as default, so an unset key shows an empty summary.
		if (preference instanceof EditTextPreference
			|| preference instanceof ListPreference) {
			SharedPreferences sharedPreferences =
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			preference.setSummary(getDisplayValue(preference, sharedPreferences.getString(preference.getKey(), "")));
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
	 * Turns a raw value into summary text: null and any type other than text or list give "". For
	 * example, a password field holding "abcd" gives "****", and a list value found at index 1 of
	 * the entry values gives entries[1].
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
				
				// This is a bit test, not an equality check, so any input type whose value has the
				// password variation bit set is masked.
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
				// The value must be a String for this cast; findIndexOfValue returns -1 when it is
				// not among the entry values.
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
	public boolean onPreferenceClick(Preference preference)
	{
		traceLog("onPreferenceClick()  preference.key=" + preference.getKey());
		// Returning false leaves the default click handling, such as opening an edit dialog, in
		// place.
		return false;
	}
}
