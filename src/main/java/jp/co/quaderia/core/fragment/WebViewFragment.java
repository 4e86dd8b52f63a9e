/*
 * Builds its WebView only on the first onCreateView and hands the same instance back on later
 * calls, detaching it from any earlier parent first. The first build enables JavaScript, applies
 * the static userAgent and sends each finished load to onPageFinished, a hook subclasses can
 * override. The arguments must hold the start URL, and the home-as-up flag is read from them as
 * well.
 */
package jp.co.quaderia.core.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.quaderia.core.AbstractFragment;

/**
 * Shows one WebView for the fragment's whole life, so that a screen laid over it and back return
 * to the same page and history. The page script reaches this fragment as window.fragment.
 */
public class WebViewFragment extends AbstractFragment {

    /** 最初に表示するURL */
    public static final String INIT_URL_KEY = "INIT_URL_KEY";

    /** アクションバーの上位遷移ボタンを有効にするか */
    public static final String HOME_AS_UP_ENABLED_KEY = "HOME_AS_UP_ENABLED_KEY";

    /** WebViewのユーザーエージェント */
    public static String userAgent;

    /**
     * Null until the first onCreateView, then kept for the fragment's lifetime.
     */
    protected WebView mWebView;

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        traceLogForOnCreateView(inflater, container, savedInstanceState);

        // The detach in the other branch is needed because a view that still has a parent cannot
        // be added to a new container.
        if (mWebView == null) {
            mWebView = new WebView(getActivity());
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Read only once here, so userAgent must be set before the first view is built; later
            // changes do not reach this WebView.
            mWebView.getSettings().setUserAgentString(userAgent);
            mWebView.addJavascriptInterface(this, "fragment");
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    WebViewFragment.this.onPageFinished(view, url);
                }
            });
            // Only the first build loads a URL; a reused WebView keeps its current page.
            mWebView.loadUrl(getArguments().getString(INIT_URL_KEY));
        } else if (mWebView.getParent() != null) {
            // 前回のコンテナから外して再利用する
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        return mWebView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getBoolean gives false when the flag is absent from the arguments.
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(getArguments().getBoolean(HOME_AS_UP_ENABLED_KEY));
        getActivity().getActionBar().setTitle(getActivity().getTitle());
    }

    /**
     * ページの読み込みが終わるたびに呼ばれる。
     */
    public void onPageFinished(WebView view, String url) {
        traceLog("onPageFinished()  url = " + url);
    }
}
