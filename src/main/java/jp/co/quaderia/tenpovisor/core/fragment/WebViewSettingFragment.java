/*
 * The WebView display-settings screen on the SettingFragment template: it gives its title and
 * places its header preferences in the body view.
 */
package jp.co.quaderia.tenpovisor.core.fragment;

import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.core.fragment.pref.WebViewSettingHeaderPreferenceFragment;

/**
 * WebView表示設定画面。バックスタックに積むので、戻るでWebView画面に戻る。
 */
public class WebViewSettingFragment extends SettingFragment {

	static CreateFragmentHelper createHelper = new CreateFragmentHelper(WebViewSettingFragment.class);

	public static String replace(HostComponent hostComponent, int targetViewId) {
		// true puts the transaction on the back stack, as HelperTest shows, so back restores what
		// was in the target view.
		return createHelper.replace(hostComponent, targetViewId, new WebViewSettingFragment(), true);
	}

	@Override
	protected int getTitleRes() {
		return R.string.tvsetting_title;
	}

	@Override
	protected void replaceHeader(int targetViewId) {
		WebViewSettingHeaderPreferenceFragment.replace(this, targetViewId, 0);
	}
}
