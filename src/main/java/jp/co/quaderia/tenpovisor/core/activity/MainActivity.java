/*
 * Single activity that hosts every screen in the R.id.container view. On a fresh start it copies
 * the saved user ID and password into the login form's input preferences and shows LoginFragment.
 * The back key first walks back through a web screen's page history; once that history is empty,
 * it clears the cache, reports logout to CustomApplication and pops the fragment.
 */
package jp.co.quaderia.tenpovisor.core.activity;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.core.AbstractActivity;
import jp.co.quaderia.core.fragment.WebViewFragment;
import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.core.CustomApplication;
import jp.co.quaderia.tenpovisor.core.fragment.LoginFragment;

public class MainActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Skipped when the activity is recreated from saved state, so a rotation does not
        // overwrite what the user typed or replace the restored screen.
        if (savedInstanceState == null) {
            PrefUtil.editDefaultPrefs(new PrefUtil.Edit() {
                @Override
                public void edit(SharedPreferences defaultPrefs,
                                 SharedPreferences.Editor defaultEditor) {
                    // タスクを始めるとき、入力項目を復元する

                    String userId = PrefUtil.getString(defaultPrefs, Prefs.USER_ID);
                    String password = PrefUtil.getString(defaultPrefs, Prefs.USER_PASSWORD);

                    PrefUtil.put(defaultEditor, Prefs.INPUT_USER_ID, userId);
                    PrefUtil.put(defaultEditor, Prefs.INPUT_USER_PASSWORD, password);
                }
            });

            LoginFragment.replace(this, R.id.container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // The activity adds no menu items of its own; the super call still runs first.
        return false;
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the current screen is the root, so back closes the activity.
        if (getFragmentMngr().getBackStackEntryCount() == 0) {
            finish();
        } else {
            Fragment fragment = getFragmentMngr().findFragmentById(R.id.container);
            if (fragment instanceof WebViewFragment) {

                WebViewFragment webViewFragment = (WebViewFragment) fragment;
                if (webViewFragment.getWebView() != null) {
                    if (webViewFragment.getWebView().canGoBack()) {
                        try {
                            // Calls the page's blockUI function before going back; any error is
                            // ignored so the navigation still happens.
                            webViewFragment.getWebView().loadUrl("javascript:blockUI();");
                        } catch (Exception e) {}
                        // 戻れる場合は戻る
                        webViewFragment.getWebView().goBack();
                        return;
                    } else {
                        // ブラウザキャッシュクリア
                        webViewFragment.getWebView().clearCache(true);

                        // Leaving a web screen counts as logging out: the flag and session alarm
                        // are reset before the pop below.
                        CustomApplication application = (CustomApplication) CustomApplication.getApplication();

                        // ログアウト通知
                        application.noticeLogout();
                    }
                } else {
                    // ログアウト通知
                    CustomApplication application = (CustomApplication) CustomApplication.getApplication();
                    application.noticeLogout();
                }

            }

            // Reached for any fragment that is not a WebView able to go back, including right
            // after logout.
            getFragmentMngr().popBackStack();
        }
    }

    /**
     * キーボードをアクティビティ上で非表示にします
     *
     * @param view ビュー
     */
    public void keyboardHide(View view) {
        // Flags 0 hides the keyboard attached to the view's window whether it was shown implicitly
        // or explicitly.
        InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
