// Stand-in for StateView (com.github.nukc.stateview), which no registry serves: a layer over some content
// that shows an empty view (a given layout, or a line of text built in code) or nothing.
package com.github.nukc.stateview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StateView extends FrameLayout {

    /** viewType passed to OnInflateListener for the empty view. */
    private static final int VIEW_TYPE_EMPTY = 0;

    /** Told when a state view has just been created, before it is shown. */
    public interface OnInflateListener {
        void onInflate(int viewType, View view);
    }

    /** Told when the user taps the empty view to try again. */
    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private int mEmptyResource;
    private View mEmptyView;
    private OnInflateListener mInflateListener;
    private OnRetryClickListener mRetryClickListener;

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /** Layout for the empty view; it replaces a default or earlier one at the next showEmpty. */
    public void setEmptyResource(int emptyResource) {
        if (mEmptyResource == emptyResource) {
            return;
        }
        mEmptyResource = emptyResource;
        if (mEmptyView != null) {
            removeView(mEmptyView);
            mEmptyView = null;
        }
    }

    public void setOnInflateListener(OnInflateListener listener) {
        mInflateListener = listener;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    /** Shows the empty view over the content, creating it on first use. */
    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = createEmptyView();
            mEmptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryClickListener != null) {
                        mRetryClickListener.onRetryClick();
                    }
                }
            });
            if (mInflateListener != null) {
                mInflateListener.onInflate(VIEW_TYPE_EMPTY, mEmptyView);
            }
            addView(mEmptyView);
        }
        setVisibility(VISIBLE);
    }

    /** Hides the state views so the content shows. */
    public void showContent() {
        setVisibility(GONE);
    }

    private View createEmptyView() {
        if (mEmptyResource != 0) {
            return LayoutInflater.from(getContext()).inflate(mEmptyResource, this, false);
        }
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setText("暂无数据");
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }
}
