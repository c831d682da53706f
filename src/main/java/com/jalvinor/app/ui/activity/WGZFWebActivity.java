/*
 * Shows a bank sign-up web page through the RWebViewActivity base, which receives the page as an
 * RWebViewVo. The subclass supplies only the title bar, a TitleBar built per call. It returns no
 * WebChromeClient or WebViewClient of its own. The title shows vo.title when it is set and the
 * screen's name otherwise. Any caller that wants a different heading has to set the title in the
 * vo.
 */
package com.jalvinor.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ren.core.ui.activity.RWebViewActivity;
import com.ren.core.ui.vo.RWebViewVo;
import com.jalvinor.app.ui.view.TitleBar;

/**
 * The bank's 无感支付 (sensorless pay) sign-up pages, opened from CCBVehicleListActivity with the
 * page url in the "vo" extra (RWebViewVo).
 */
public class WGZFWebActivity extends RWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * CCBVehicleListActivity sets only the url, so the title falls back to the screen's name.
     */
    @Override
    public View bindTitleBar(RWebViewVo vo) {
        TitleBar titleBar = new TitleBar(mActivity);
        // An empty string counts as unset, the same as null.
        titleBar.setTitle(TextUtils.isEmpty(vo.title) ? "无感支付" : vo.title);
        return titleBar;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return null;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return null;
    }
}
