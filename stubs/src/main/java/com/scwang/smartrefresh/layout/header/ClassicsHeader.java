// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the header
// shown above the content while pulling, a line of state text built in code.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ClassicsHeader extends FrameLayout {

    private final TextView mText;

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setPadding(0, padding, 0, padding);
        mText.setTextColor(Color.parseColor("#666666"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Colour of the header's text. */
    public void setAccentColor(int color) {
        // Only the text is recoloured in this stub, while SmartRefreshLayout's ClassicsHeader also
        // tints its arrow and progress images.
        mText.setTextColor(color);
    }

    /** Shows what the layout is doing (set by SmartRefreshLayout). */
    public void setStateText(CharSequence text) {
        mText.setText(text);
    }
}
