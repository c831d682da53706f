/*
 * Web page screen built on RWebViewActivity that supplies its own TitleBar, titled from the
 * RWebViewVo it is given. It returns null from both the chrome and page client hooks, and its
 * onCreate adds nothing to the base class.
 */
package com.jalvinor.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ren.core.ui.activity.RWebViewActivity;
import com.ren.core.ui.vo.RWebViewVo;
import com.jalvinor.app.ui.view.TitleBar;

public class WebActivity extends RWebViewActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View bindTitleBar(RWebViewVo vo) {
        TitleBar titleBar = new TitleBar(mActivity);
        titleBar.setTitle(vo.title);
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
