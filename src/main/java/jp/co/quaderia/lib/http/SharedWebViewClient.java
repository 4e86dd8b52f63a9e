/*
 * WebViewClient that, after each page load, passes the URL to a SharedWebContext so that page's
 * WebView cookies reach the HTTP cookie store.
 */
package jp.co.quaderia.lib.http;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * クッキーの共有を行うWebViewClientです。
 *
 */

public class SharedWebViewClient extends WebViewClient {
	SharedWebContext sharedWebContext;
	
	public SharedWebViewClient(SharedWebContext sharedWebContext) {
		this.sharedWebContext = sharedWebContext;
	}
	
	
	@Override
	public void onPageFinished(WebView view, String url) {
		sharedWebContext.onPageFinished(url);
	}
}
