// Stand-in for the maker's core library (com.ren.core), which no registry serves: a page showing a title
// view over a WebView that loads the url of the RWebViewVo passed as the "vo" extra.
package com.ren.core.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ren.core.ui.vo.RWebViewVo;

public abstract class RWebViewActivity extends RActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RWebViewVo vo = (RWebViewVo) getIntent().getSerializableExtra("vo");
        if (vo == null) {
            vo = new RWebViewVo();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View titleBar = bindTitleBar(vo);
        if (titleBar != null) {
            root.addView(titleBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mWebView = new WebView(this);
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A subclass that returns null gets the default clients.
        WebChromeClient chromeClient = getWebChromeClient();
        mWebView.setWebChromeClient(chromeClient != null ? chromeClient : new WebChromeClient());
        WebViewClient viewClient = getWebViewClient();
        mWebView.setWebViewClient(viewClient != null ? viewClient : new WebViewClient());

        if (!TextUtils.isEmpty(vo.url)) {
            mWebView.loadUrl(vo.url);
        }
    }

    /** The view shown above the page, or null for none. */
    public abstract View bindTitleBar(RWebViewVo vo);

    /** null for the default client. */
    public abstract WebChromeClient getWebChromeClient();

    /** null for the default client. */
    public abstract WebViewClient getWebViewClient();

    /** Back walks the page history first. */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
