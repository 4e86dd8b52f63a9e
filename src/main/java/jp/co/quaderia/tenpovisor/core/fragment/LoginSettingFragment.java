/*
 * Supplies SettingFragment with the login settings title and header preferences; replace adds a
 * new instance through a helper that tags fragments of this class and returns the tag used.
 */
package jp.co.quaderia.tenpovisor.core.fragment;

import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.core.fragment.pref.LoginSettingHeaderPreferenceFragment;

/**
 * ログイン設定画面。バックスタックに積むので、戻るでログイン画面に戻る。
 */
public class LoginSettingFragment extends SettingFragment {

	static CreateFragmentHelper createHelper = new CreateFragmentHelper(LoginSettingFragment.class);

	public static String replace(HostComponent hostComponent, int targetViewId) {
		return createHelper.replace(hostComponent, targetViewId, new LoginSettingFragment(), true);
	}

	@Override
	protected int getTitleRes() {
		return R.string.setting_title;
	}

	@Override
	protected void replaceHeader(int targetViewId) {
		// Passes this fragment as host, so the headers go into its own body view.
		LoginSettingHeaderPreferenceFragment.replace(this, targetViewId, 0);
	}
}
