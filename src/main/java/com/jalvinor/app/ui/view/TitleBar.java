package com.jalvinor.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ren.ui_core.view.RTitleBar;
import com.jalvinor.app.R;

public class TitleBar extends RTitleBar {
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init2(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2(context);
    }

    public TitleBar(Context context) {
        super(context);
        init2(context);
    }

    private void init2(Context context) {
        setBackgroudColor(getResources().getColor(R.color.white));
        TextView title = (TextView) getView(Views.title);
        ImageView leftImageView = (ImageView) getView(Views.leftImageView);
        leftImageView.setImageResource(R.mipmap.common_arrow_back);
        title.setTextColor(getResources().getColor(R.color.color_333));
        title.setTextSize(18);

        ImageView rightImg = (ImageView) getView(Views.rightImageView);
        rightImg.getLayoutParams().height = -1;
        TextView rightTextView = (TextView) getView(Views.rightTextView);
        rightTextView.setTextColor(getResources().getColor(R.color.color_353535));
        rightTextView.setTextSize(14);
    }

    public void setTitleColor(int colorId) {
        mTitle.setTextColor(colorId);
    }
}
