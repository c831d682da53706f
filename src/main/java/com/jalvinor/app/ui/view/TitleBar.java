/*
 * Applies the app's title bar style on top of RTitleBar. Every constructor calls initStyle only
 * after the superclass constructor has run, so the child views fetched through getView already
 * exist when they are restyled. The style sets a white background, a back arrow on the left, title
 * and right-text colours and sizes, and a full-height right image.
 */
package com.jalvinor.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ren.ui_core.view.RTitleBar;
import com.jalvinor.app.R;

public class TitleBar extends RTitleBar {
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }

    public TitleBar(Context context) {
        super(context);
        initStyle(context);
    }

    private void initStyle(Context context) {
        setBackgroudColor(getResources().getColor(R.color.white));
        TextView title = getView(Views.title);
        ImageView leftImageView = getView(Views.leftImageView);
        leftImageView.setImageResource(R.mipmap.common_arrow_back);
        title.setTextColor(getResources().getColor(R.color.color_333));
        // setTextSize(float) takes sp units, so the sizes 18 and 14 scale with the user's font
        // setting.
        title.setTextSize(18);

        ImageView rightImg = getView(Views.rightImageView);
        rightImg.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        TextView rightTextView = getView(Views.rightTextView);
        rightTextView.setTextColor(getResources().getColor(R.color.color_353535));
        rightTextView.setTextSize(14);
    }

    /**
     * The argument goes straight to setTextColor, so it must be a resolved colour value, not a
     * resource id; resolve the id with getResources().getColor first.
     */
    public void setTitleColor(int colorId) {
        mTitle.setTextColor(colorId);
    }
}
