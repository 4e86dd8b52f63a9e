/*
 * Each subclass names a title and places its preference headers; this class inflates the shared
 * layout, sets the title on every activity creation and calls replaceHeader with the body view.
 */
package jp.co.quaderia.tenpovisor.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.quaderia.core.AbstractFragment;
import jp.co.quaderia.tenpovisor.R;

/**
 * 設定画面。タイトルを表示し、設定項目のフラグメントを自身のビューに持つ。
 */
public abstract class SettingFragment extends AbstractFragment {

	/** アクションバーのタイトル */
	protected abstract int getTitleRes();

	/** 設定項目のフラグメントを targetViewId に表示する */
	protected abstract void replaceHeader(int targetViewId);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		traceLogForOnCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_setting_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().getActionBar().setTitle(getTitleRes());
		// Skipped on recreation, since the fragment manager restores the header fragment already
		// placed in the body.
		if (savedInstanceState == null) {
			replaceHeader(R.id.body);
		}
	}
}
