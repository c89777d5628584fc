/*
 * WebView client that loads each clicked link in the same view instead of handing it to an outside
 * app.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps link navigation inside the browser screen's WebView.
 */
class BrowserWebViewClient extends WebViewClient {

    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells WebView the URL has been handled here.
        return true;
    }
}
