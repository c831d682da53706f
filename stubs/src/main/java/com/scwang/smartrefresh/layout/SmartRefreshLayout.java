// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: a layout
// around one content view with pull-down refresh (ClassicsHeader above the content) and load-more (a footer
// below it, by pulling up at the end or by scrolling a RecyclerView to its end).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Built in code with a plain text footer and with a ClassicsHeader taken from its own children;
 * the library's layout also takes headers and footers through setRefreshHeader and
 * setRefreshFooter, which this stub lacks.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG_DOWN = 1;
    private static final int STATE_DRAG_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    /** The content follows the finger at this fraction of the distance moved. */
    private static final float DRAG_RATE = 0.5f;

    private static final String TEXT_PULL = "下拉可以刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_NO_MORE = "没有更多数据了";

    private final int mTouchSlop;
    private final TextView mFooter;
    private ClassicsHeader mHeader;
    private View mContent;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;

    private int mState = STATE_IDLE;
    /** How far the content is moved down (positive, header showing) or up (negative, footer showing). */
    private int mOffset;
    private float mDownY;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooter = new TextView(context);
        int padding = dp(16);
        mFooter.setPadding(0, padding, 0, padding);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setTextColor(Color.parseColor("#999999"));
        mFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooter.setText(TEXT_LOADING);
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Every addView ends here: the first ClassicsHeader is the header, the first other view the content. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child == mFooter) {
            return;
        }
        if (child instanceof ClassicsHeader) {
            if (mHeader == null) {
                mHeader = (ClassicsHeader) child;
                mHeader.setStateText(TEXT_PULL);
            }
        } else if (mContent == null) {
            mContent = child;
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Scrolling the list to its end loads the next page.
                        if (dy > 0 && mState == STATE_IDLE && canLoadMore()
                                && !recyclerView.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        int t = getPaddingTop() + mOffset;
        int contentHeight = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            contentHeight = mContent.getMeasuredHeight();
            mContent.layout(l, t, l + mContent.getMeasuredWidth(), t + contentHeight);
        }
        if (mHeader != null) {
            mHeader.layout(l, t - mHeader.getMeasuredHeight(), l + mHeader.getMeasuredWidth(), t);
        }
        int footerTop = t + contentHeight;
        mFooter.layout(l, footerTop, l + mFooter.getMeasuredWidth(), footerTop + mFooter.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return isDragging() || tryStartDrag(ev.getY());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch; a drag may still start from it.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging() && !tryStartDrag(ev.getY())) {
                    return true;
                }
                int offset = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if (mState == STATE_DRAG_DOWN) {
                    moveTo(Math.max(0, offset));
                    if (mHeader != null) {
                        mHeader.setStateText(mOffset >= headerThreshold() ? TEXT_RELEASE : TEXT_PULL);
                    }
                } else {
                    moveTo(Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_DRAG_DOWN) {
                    if (mOffset >= headerThreshold()) {
                        startRefresh();
                    } else {
                        mState = STATE_IDLE;
                        animateTo(0);
                    }
                } else if (mState == STATE_DRAG_UP) {
                    if (-mOffset >= footerThreshold()) {
                        startLoadMore();
                    } else {
                        mState = STATE_IDLE;
                        animateTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * This setter and the other public setters return nothing in this stub, while in the library
     * they return the layout so calls can be chained.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /**
     * Returns to rest at once and leaves the header showing the refreshing text until the next
     * drag; the library's finishRefresh first shows the header's finished state for a short moment
     * before it closes.
     */
    public void finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_IDLE;
            animateTo(0);
        }
    }

    /**
     * Closes the footer at once in this stub, where the library first lets the footer show its
     * finished state for a moment.
     */
    public void finishLoadMore() {
        if (mState == STATE_LOADING) {
            mState = STATE_IDLE;
            animateTo(0);
        }
    }

    /** Ends a load-more and stops further ones until the next refresh. */
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        mNoMoreData = true;
        mFooter.setText(TEXT_NO_MORE);
    }

    /** Allows load-more again after finishLoadMoreWithNoMoreData (a refresh does this too). */
    public void resetNoMoreData() {
        mNoMoreData = false;
        mFooter.setText(TEXT_LOADING);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private boolean isDragging() {
        return mState == STATE_DRAG_DOWN || mState == STATE_DRAG_UP;
    }

    private boolean canRefresh() {
        return mEnableRefresh && mRefreshListener != null;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop: down when the content is at its
     * top, up when it is at its end.
     */
    private boolean tryStartDrag(float y) {
        if (mState != STATE_IDLE || mContent == null) {
            return false;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && canRefresh() && !mContent.canScrollVertically(-1)) {
            mState = STATE_DRAG_DOWN;
            if (mHeader != null) {
                mHeader.setStateText(TEXT_PULL);
            }
        } else if (dy < -mTouchSlop && canLoadMore() && !mContent.canScrollVertically(1)) {
            mState = STATE_DRAG_UP;
        } else {
            return false;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Continues from wherever a running bounce-back left the content.
        mDownY = y - mOffset / DRAG_RATE;
        return true;
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        resetNoMoreData();
        if (mHeader != null) {
            mHeader.setStateText(TEXT_REFRESHING);
        }
        animateTo(mHeader != null ? mHeader.getMeasuredHeight() : 0);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        mFooter.setText(TEXT_LOADING);
        animateTo(-mFooter.getMeasuredHeight());
        mLoadMoreListener.onLoadMore(this);
    }

    private int headerThreshold() {
        int height = mHeader != null ? mHeader.getMeasuredHeight() : 0;
        return height > 0 ? height : dp(60);
    }

    private int footerThreshold() {
        int height = mFooter.getMeasuredHeight();
        return height > 0 ? height : dp(50);
    }

    private void moveTo(int offset) {
        int delta = offset - mOffset;
        if (delta == 0) {
            return;
        }
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
    }

    private void animateTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
