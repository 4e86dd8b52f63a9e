/*
 * Web screen for the logged-in area. Before its view is built, each string or boolean in
 * CookiePrefs is written as a cookie scoped to the company path. After each page load it syncs
 * cookies back, stores the access time and runs a script that hands the page HTML to
 * onGetHtmlForPageFinished, which either pops back on a timeout marker or restarts the session
 * alarm. Page script can also start a ZXing barcode scan, whose result is passed back into the
 * page, or open a link in another app, and the settings menu swaps in WebViewSettingFragment on
 * the same container.
 */
package jp.co.quaderia.tenpovisor.core.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.quaderia.constant.MenuUtil;
import jp.co.quaderia.constant.MetaPref;
import jp.co.quaderia.constant.PrefUtil;
import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.core.fragment.WebViewFragment;
import jp.co.quaderia.core.fragment.dialog.ConfirmDialogFragment;
import jp.co.quaderia.helper.CreateFragmentHelper;
import jp.co.quaderia.tenpovisor.R;
import jp.co.quaderia.tenpovisor.constant.CookiePrefs;
import jp.co.quaderia.tenpovisor.constant.Menus;
import jp.co.quaderia.tenpovisor.constant.Prefs;
import jp.co.quaderia.tenpovisor.constant.UrlCheckPrefs;
import jp.co.quaderia.tenpovisor.core.CustomApplication;
import jp.co.quaderia.tenpovisor.core.service.ReNewSessionService;

/**
 * WebViewを表示するフラグメント
 */
public class CustomWebViewFragment extends WebViewFragment {

    /**
     * intentのリクエストコード
     */
    public static final int REQUESTCODE_BARCODE = 1;

    /**
     * intentのリクエストコード
     */
    public static final int REQUESTCODE_CONFIRM_MARKET_BARCODE_READER = 2;

    /**
     * Arguments key for the container id, so the settings menu can replace this fragment in the
     * same view.
     */
    public static final String TARGET_VIEW_ID_KEY = "TARGET_VIEW_ID_KEY";

    static CreateFragmentHelper createHelper = new CreateFragmentHelper(CustomWebViewFragment.class);

    static int testCnt = 1;

    /**
     * インスタンスを置き換えます.
     *
     * @param hostComponent HostComponent
     * @param targetViewId  targetViewId
     * @param initUrl       アクセスしたい URL
     * @param withLoginUser ホームボタンによる上位遷移を有効にするかどうか
     * @return バックスタックに追加したトランザクションのID
     */
    static public String replace(HostComponent hostComponent, int targetViewId,
                                 String initUrl,
                                 boolean withLoginUser) {
        // The container id is used twice: once to place the fragment and once stored in its
        // arguments.
        Fragment fragment = newInstance(initUrl, withLoginUser, targetViewId);
        return createHelper.replace(hostComponent, targetViewId, fragment, true);
    }

    /**
     * インスタンスを生成します.
     *
     * @param initUrl           アクセスしたい URL
     * @param homeAsUpIndicator ホームボタンによる上位遷移を有効にするかどうか
     * @return WebViewFragment のインスタンス
     */
    static public WebViewFragment newInstance(String initUrl, boolean homeAsUpIndicator, int targetViewId) {
        WebViewFragment fragment = new CustomWebViewFragment();
        Bundle args = new Bundle();
        args.putString(INIT_URL_KEY, initUrl);
        args.putBoolean(HOME_AS_UP_ENABLED_KEY, homeAsUpIndicator);
        args.putInt(TARGET_VIEW_ID_KEY, targetViewId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // キーボードを常に非表示にする
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // アプリケーションの取得
        CustomApplication application = (CustomApplication) CustomApplication.getApplication();

        // ログイン時の会社別URLを取得
        String company_url_name = PrefUtil.getString(PrefUtil.getDefaultPrefs(), Prefs.COMPANY_URL_NAME);
        // Each cookie is named "NAP#" plus the pref key, with path "/" plus the company URL name;
        // for example, key k with company name c becomes cookie NAP#k on path /c within
        // cookieDomain.
        SharedPreferences prefs = PrefUtil.getDefaultPrefs();
        for (CookiePrefs pref : CookiePrefs.class.getEnumConstants()) {

            if (pref.getType() == MetaPref.Type.STRING) {

                // 値の更新
                String value = PrefUtil.getString(prefs, pref);

                // エンコード
                try {
                    // Values are URL-encoded so separators survive in a cookie value; for example,
                    // "a b;c" becomes "a+b%3Bc". If encoding fails, the raw value is kept.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    logger.warn("", e);
                }
                application.sharedWebContext.setCookie(CustomApplication.cookieDomain, "/" + company_url_name, "NAP#"
                        + pref.getPrefKey(), value);

            } else if (pref.getType() == MetaPref.Type.BOOLEAN) {

                // 値の更新
                boolean value = PrefUtil.getBoolean(prefs, pref);
                // Booleans are sent as the strings "on" or "off".
                application.sharedWebContext.setCookie(CustomApplication.cookieDomain, "/" + company_url_name, "NAP#"
                        + pref.getPrefKey(), value ? "on" : "off");
            }
        }

        // The cookies are set before the base view is created, so the first page load can carry
        // them.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** タイムアウトをHTMLからテストするためのフレーズ */
    public static final String TIME_OUT_CODE = "<!-- \",5c158b78f00149499ff3e5b182e9a820,\" -->";

    @JavascriptInterface
    public void onGetHtmlForPageFinished(String html) {

        // The page counts as timed out only on an exact substring match of this comment marker;
        // any other page is treated as an active session.
        if (html.contains(TIME_OUT_CODE)) {
            logger.warn("■ タイムアウト発生");
            if (mWebView != null) {
                // ログイン画面へ遷移 ブラウザキャッシュをクリア
                if (Thread.currentThread().getId() == 1) {
                    // History and cache are cleared before the pop so the expired page is not
                    // shown again from either.
                    mWebView.clearHistory();
                    mWebView.clearCache(true);
                    getFragmentMngr().popBackStack();
                } else {
                    // 描画スレッド以外から実行された場合
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.clearHistory();
                            mWebView.clearCache(true);
                            getFragmentMngr().popBackStack();
                        }
                    });
                }
            }
        } else {
            // タイムアウトしていない場合は継続
            ReNewSessionService.entryStartAlarm(CustomApplication.getApplication());
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void startBarcodeReader() {
        // バーコードリーダの起動
        try {

            // zxingMarketのバーコードリーダの起動
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            // Called from page script; the scan result comes back in onActivityResult with
            // REQUESTCODE_BARCODE. If no app handles the SCAN action, the catch shows an OK/Cancel
            // dialog whose answer returns with REQUESTCODE_CONFIRM_MARKET_BARCODE_READER.
            startActivityForResult(intent, REQUESTCODE_BARCODE);

        } catch (ActivityNotFoundException e) {

            // zxingMarketのバーコードリーダが見つからないのでダイアログを表示
            ConfirmDialogFragment.show(this,
                    getString(R.string.barcode_reader_not_found),
                    ConfirmDialogFragment.BUTTON_TYPE.OK_CANCEL,
                    REQUESTCODE_CONFIRM_MARKET_BARCODE_READER,
                    null);
        }
    }

    /** 他アプリ連携画面遷移 */
    @SuppressWarnings("unused")
    @JavascriptInterface
    public void show_other_bw(String url) {
        if (!"".equals(url)) {
            String rep = url.replaceFirst("api-tvapp", "http");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rep));
            startActivity(intent);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        CustomApplication application = (CustomApplication) CustomApplication.getApplication();

        // Cookieの連携(Webからの戻りcookie)
        application.sharedWebContext.onPageFinished(url);
        // Every finished page, including timeout pages, stores IMMEDIATE_TV_ACCESS_TIME in
        // milliseconds since the epoch.
        setImmediateTVAccessTime();

        // The script calls window.fragment, so the HTML reaches onGetHtmlForPageFinished only if
        // this fragment is exposed to the page under that name.
        view.loadUrl("javascript:window.fragment.onGetHtmlForPageFinished(document.documentElement.outerHTML);");
    }

    public void setImmediateTVAccessTime() {
        PrefUtil.put(PrefUtil.getDefaultPrefs(), Prefs.IMMEDIATE_TV_ACCESS_TIME, System.currentTimeMillis());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUESTCODE_BARCODE) {
            traceLogForOnActivityResult(requestCode, resultCode, intent);
            if (resultCode == Activity.RESULT_OK) {
                String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                String result = intent.getStringExtra("SCAN_RESULT");

                // A result with no format name is treated as no scan, and nothing is passed to the
                // page.
                if ((formatName == null) || (formatName.length() == 0)) {
                    return;
                }

                logger.info("■ バーコード format=" + formatName + ", barcode=" + result);

                // JavaScriptの文字列リテラルとして安全に埋め込む
                String escaped = (result == null) ? null : result.replace("\\", "\\\\").replace("'", "\\'");

                try {
                    // Any error from the page call is ignored, including a missing WebView.
                    getWebView().loadUrl("javascript:onBarcodeReaderResult('" + escaped + "');");
                } catch (Exception e) {}
            }

        } else if (requestCode == REQUESTCODE_CONFIRM_MARKET_BARCODE_READER) {
            traceLogForOnActivityResult(requestCode, resultCode, intent);
            if (intent != null) {
                // A missing extra defaults to -2, the value of DialogInterface.BUTTON_NEGATIVE, so
                // only an explicit positive answer opens the store page.
                int which = intent.getIntExtra("RESULT_WHICH", -2);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    try {

                        // Market のバーコードリーダダウンロードページを表示
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
                        // If nothing handles the market: URI, a plain OK dialog is shown instead.
                        startActivity(intent2);

                    } catch (ActivityNotFoundException e) {

                        // Market が見つからないのでダイアログ表示
                        ConfirmDialogFragment.show(this,
                                getString(R.string.market_notfound),
                                ConfirmDialogFragment.BUTTON_TYPE.OK);
                    }
                }
            }
        } else {
            // Other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the settings entry that onOptionsItemSelected handles.
        MenuUtil.create(menu, Menus.ACTION_SETTING_TV);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (MenuUtil.equals(Menus.ACTION_SETTING_TV, item)) {

            // Reads the container id stored by newInstance; if the fragment was created without
            // it, getInt returns 0.
            int targetViewId = getArguments().getInt(TARGET_VIEW_ID_KEY);

            // TVのWebページ表示、URL入力の画面
            WebViewSettingFragment.replace((HostComponent) getActivity(), targetViewId);

            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        // On returning to the screen, each non-empty UrlCheckPrefs string is searched for in the
        // current URL, and every match calls blockUI and reloads the page. For example, a saved
        // "/report" reloads any URL containing /report, and two matching entries cause two
        // reloads.
        super.onResume();

        // (urlChkPrefsで保存されたURLが現在のURLに含まれていれば判定）
        if (mWebView != null) {
            // prefs開く
            SharedPreferences prefs = PrefUtil.getDefaultPrefs();

            String chkStr;
            for (UrlCheckPrefs pref : UrlCheckPrefs.values()) {
                chkStr = PrefUtil.getUrlString(prefs, pref);
                if (!"".equals(chkStr) && mWebView.getUrl().indexOf(chkStr) != -1) {
                    try {
                        mWebView.loadUrl("javascript:blockUI();");
                    } catch (Exception e) {}
                    mWebView.reload();
                }
            }
        }
    }
}
