/*
 * A full-width popup with a NumberPicker whose values and title come from the RollerType passed
 * in. The constructor builds the whole view and wires both buttons. setCallBack must be called
 * before the user confirms, and show places the window at the bottom.
 */
package com.jalvinor.app.ui.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvinor.app.R;

/**
 * A wheel picker at the bottom of the screen. The values come from the RollerType; 确定 reports
 * the one on the wheel to the callback and closes the window, 取消 only closes it.
 */
public class RollerPopWindow extends PopupWindow {

    public enum RollerType {
        //性别
        Sex
    }

    public interface PopWindowCallBack {
        void onSelect(int position, String value, RollerType rollerType);
    }

    /**
     * Kept so the callback can say which picker reported.
     */
    private final RollerType mRollerType;
    private final String[] mValues;
    private final NumberPicker mPicker;
    private PopWindowCallBack mCallBack;

    public RollerPopWindow(Activity activity, RollerType rollerType) {
        // Focusable, so the window takes input and back closes it.
        super(View.inflate(activity, R.layout.pop_roller, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRollerType = rollerType;
        mValues = valuesOf(rollerType);

        View root = getContentView();
        ((TextView) root.findViewById(R.id.tv_title)).setText(titleOf(rollerType));

        mPicker = root.findViewById(R.id.np_roller);
        // The picker's value is used as an index into mValues. With two values the range is 0 to
        // 1, and the displayed values are set before the range grows to fit them.
        mPicker.setDisplayedValues(mValues);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(mValues.length - 1);
        // The wheel stops at the first and last value instead of cycling.
        mPicker.setWrapSelectorWheel(false);

        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before dismiss; mValues at this index is the text that was on the wheel.
                int position = mPicker.getValue();
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onSelect(position, mValues[position], mRollerType);
                }
            }
        });

        // A background lets a touch outside the window close it.
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
    }

    public void setCallBack(PopWindowCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Opens at the bottom of the window that holds parent.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Every type, through default, gets a non-empty array, so setMaxValue never gets a negative
     * bound.
     */
    private static String[] valuesOf(RollerType rollerType) {
        switch (rollerType) {
            case Sex:
            default:
                return new String[]{"男", "女"};
        }
    }

    private static String titleOf(RollerType rollerType) {
        switch (rollerType) {
            case Sex:
            default:
                return "性别";
        }
    }
}
