/*
 * Shows the shared main layout and adds the header preference fragment to its container only on a
 * fresh start; after recreation the fragment manager restores that fragment.
 */
package jp.co.quaderia.tenpovisor.core.activity;

import android.os.Bundle;

import jp.co.quaderia.core.AbstractActivity;
import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.core.fragment.pref.WebViewSettingNippoHeaderPreferenceFragment;

/**
 * 日報表示設定画面。戻るで閉じる。
 */
public class WebViewSettingNippoActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        if (savedInstanceState == null) {
            WebViewSettingNippoHeaderPreferenceFragment.replace(this, R.id.container, 0);
        }
    }
}
