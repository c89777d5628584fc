/*
 * Shows a web page whose URL comes from an intent extra. JavaScript is on, the user agent is
 * fixed, and a bridge is exposed to pages under the name hzbApp. When the flag extra is true, the
 * current session id is stored as a sessionid cookie for that URL before loading. Back, from the
 * title bar through handleBack or from the hardware key, first walks back through page history and
 * only leaves the screen when there is none.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;

public class BrowserActivity extends BaseActivity {

    View progressBar;
    private WebView webView;
    /**
     * This field is static, so every new instance's constructor rewrites it with the app context's
     * display width in pixels.
     */
    static int screenWidth;

    public BrowserActivity() {
        screenWidth = Hzb.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("hzbjz.activity.extra.url");
        // The flag defaults to false, so no session cookie is set unless the caller asks for one.
        boolean withSession = getIntent().getBooleanExtra("hzbjz.activity.extra.flag", false);

        progressBar = this.findViewById(R.id.progress_bar);
        webView = (WebView)findViewById(R.id.browser);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("RalvevanApp/1.0;Android");
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserWebChromeClient(this));
        webView.addJavascriptInterface(new BrowserJsBridge(this), "hzbApp");

        // The cookie is set for the URL before loadUrl, so the first page request already carries
        // it.
        if(withSession) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, String.format("sessionid=%s", AccountManager.getSessionIdString()));
        }
        webView.loadUrl(url);
    }

    @Override
    protected void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.handleBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the activity is not closed while history remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
