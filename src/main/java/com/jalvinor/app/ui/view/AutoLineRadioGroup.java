/*
 * Lays out child views in rows that wrap and makes its radio buttons mutually exclusive. addView
 * hooks a listener into every radio button. A check goes through setCheckedButton, which unchecks
 * the last checked button with mProtectFromCheckedChange set and then notifies the group listener.
 * onMeasure and onLayout walk the children with the same wrap rule, so each child is placed where
 * it was measured.
 */
package com.jalvinor.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * A radio group that lays its buttons out left to right and wraps to a new row when one does not
 * fit. Checking a button unchecks the one checked before and reports the new button's id.
 */
public class AutoLineRadioGroup extends ViewGroup {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(AutoLineRadioGroup group, int checkedId);
    }

    /** Gap between buttons in a row and between rows, in dp. */
    private static final int SPACING_DP = 10;
    /** Height of a button added without layout params, in dp. */
    private static final int ITEM_HEIGHT_DP = 32;

    /**
     * SPACING_DP in pixels, computed once from the screen density.
     */
    private final int mSpacing;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * The only button the group treats as checked; null until a button is checked or a checked one
     * is added.
     */
    private RadioButton mCheckedButton;
    /** Set while the previous button is being unchecked, so that change is not reported. */
    private boolean mProtectFromCheckedChange;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored, so each tap reports only the button that became checked.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedButton((RadioButton) buttonView);
        }
    };

    public AutoLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = Math.round(SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Every addView variant ends here: radio buttons are watched for checks.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Inflation also goes through here, so buttons declared in XML are hooked.
        super.addView(child, index, params);
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            button.setOnCheckedChangeListener(mChildListener);
            // A button that arrives already checked takes over and unchecks any earlier one.
            if (button.isChecked()) {
                setCheckedButton(button);
            }
        }
    }

    private void setCheckedButton(RadioButton button) {
        // Re-checking the current button skips the uncheck but still notifies the listener.
        if (mCheckedButton != null && mCheckedButton != button) {
            mProtectFromCheckedChange = true;
            mCheckedButton.setChecked(false);
            mProtectFromCheckedChange = false;
        }
        mCheckedButton = button;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, button.getId());
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Used when a child is added without params: content width, ITEM_HEIGHT_DP tall.
        int height = Math.round(ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every child fits on one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstRow = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The rowWidth > 0 test puts a child wider than the row on a row of its own, instead
            // of leaving an empty row before it.
            if (rowWidth > 0 && rowWidth + mSpacing + childWidth > maxRowWidth) {
                // Wrap: close the current row.
                totalHeight += (firstRow ? 0 : mSpacing) + rowHeight;
                firstRow = false;
                usedWidth = Math.max(usedWidth, rowWidth);
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth += (rowWidth > 0 ? mSpacing : 0) + childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }
        }
        // Adds the last row, which the loop never closes; with no visible children the height is
        // just the padding.
        if (rowWidth > 0) {
            totalHeight += (firstRow ? 0 : mSpacing) + rowHeight;
            usedWidth = Math.max(usedWidth, rowWidth);
        }

        // An exact width is used as given; otherwise the widest row plus padding, capped by the
        // spec.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same limit as maxRowWidth, in this view's own coordinates, so the rows match those
        // counted in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Same wrap test as onMeasure, with left already including the gap after the previous
            // child.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(left, top, left + childWidth, top + childHeight);
            // Steps past this child and one gap, ready for the next.
            left += childWidth + mSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
