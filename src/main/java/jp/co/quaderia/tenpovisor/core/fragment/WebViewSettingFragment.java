package jp.co.quaderia.tenpovisor.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.quaderia.core.AbstractFragment;
import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.core.fragment.pref.WebViewSettingHeaderPreferenceFragment;

/**
 * WebView表示設定画面。バックスタックに積むので、戻るでWebView画面に戻る。
 */
public class WebViewSettingFragment extends AbstractFragment {

	static CreateFragmentHelper createHelper = new CreateFragmentHelper(WebViewSettingFragment.class);

	public static String replace(HostComponent hostComponent, int targetViewId) {
		return createHelper.replace(hostComponent, targetViewId, new WebViewSettingFragment(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		traceLogForOnCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_setting_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().getActionBar().setTitle(R.string.tvsetting_title);
		if (savedInstanceState == null) {
			WebViewSettingHeaderPreferenceFragment.replace(this, R.id.body, 0);
		}
	}
}
