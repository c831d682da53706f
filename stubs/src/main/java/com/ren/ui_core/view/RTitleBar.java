// Stand-in for the maker's UI library (com.ren.ui_core), which no registry serves: a title bar built in code
// with a back arrow on the left, a centred title, an image and a text on the right, and a bottom line.
package com.ren.ui_core.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RTitleBar extends FrameLayout {

    /** The child views that getView hands out. */
    public enum Views {
        title, leftImageView, rightImageView, rightTextView
    }

    protected TextView mTitle;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView mRightTextView;
    private View mBottomLine;

    public RTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RTitleBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The height used when the bar is given wrap_content (as when built in code).
        setMinimumHeight(dp(48));
        int padding = dp(16);

        mLeftImageView = new ImageView(context);
        mLeftImageView.setPadding(padding, 0, padding, 0);
        mLeftImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(mLeftImageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mLeftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back press rather than finish, so a page's own back handling still applies.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        mTitle = new TextView(context);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setMaxWidth(dp(220));
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        addView(right, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        // Hidden until setRightImage gives it an image.
        mRightImageView = new ImageView(context);
        mRightImageView.setPadding(padding, 0, padding, 0);
        mRightImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mRightImageView.setVisibility(GONE);
        right.addView(mRightImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Visible from the start with no text, so callers can just set its text.
        mRightTextView = new TextView(context);
        mRightTextView.setGravity(Gravity.CENTER);
        mRightTextView.setPadding(padding, 0, padding, 0);
        mRightTextView.setTextColor(Color.parseColor("#353535"));
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        right.addView(mRightTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(mBottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(Views which) {
        switch (which) {
            case title:
                return (T) mTitle;
            case leftImageView:
                return (T) mLeftImageView;
            case rightImageView:
                return (T) mRightImageView;
            case rightTextView:
                return (T) mRightTextView;
            default:
                return null;
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setBackgroudColor(int color) {
        setBackgroundColor(color);
    }

    /** View.VISIBLE, View.INVISIBLE or View.GONE for the line along the bottom edge. */
    public void visibleBottomLine(int visibility) {
        mBottomLine.setVisibility(visibility);
    }

    public void setRightText(String text, OnClickListener listener) {
        mRightTextView.setText(text);
        mRightTextView.setVisibility(VISIBLE);
        mRightTextView.setOnClickListener(listener);
    }

    public void setRightImage(int resId, OnClickListener listener) {
        mRightImageView.setImageResource(resId);
        mRightImageView.setVisibility(VISIBLE);
        mRightImageView.setOnClickListener(listener);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
