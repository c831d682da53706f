/*
 * Adds a title bar. After the base init sets the layout, init finds the view at getTitleBarResId
 * and sets it to loadTitle's text. It does nothing when the layout has no such view.
 */
package com.jalvinor.app.ui.activity.base;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.view.TitleBar;

public abstract class BaseTitleBarActivity extends BaseActivity {

    //标题栏
    protected TitleBar titleBar;

    @Override
    protected void init() {
        super.init();

        titleBar = findViewById(getTitleBarResId());
        if (titleBar != null) {
            titleBar.setTitle(loadTitle());
        }
    }

    /**
     * 标题栏资源id
     */
    protected int getTitleBarResId() {
        return R.id.titleBar;
    }

    /**
     * 标题栏文字
     */
    protected String loadTitle() {
        return "";
    }

}
