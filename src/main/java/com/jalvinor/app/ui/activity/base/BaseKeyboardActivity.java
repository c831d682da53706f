/*
 * Provides plate-number input through eight single-character boxes, an on-screen KeyboardView
 * driven by KeyboardUtil, and an optional radio group that picks a colour code. initData runs
 * after views are bound and wires the boxes into viewList, the click listener and the colour
 * listener. Tapping a box highlights it and shows the keyboard. Each key fills the box and moves
 * forward, and delete clears it and moves back. The colour handler, the delete handler and
 * getPlate share mPlateColor and isShowTv8, and changes go to one optional OnPlateInputListener.
 */
package com.jalvinor.app.ui.activity.base;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.util.KeyboardUtil;
import com.jalvinor.app.util.ToastUtil;
import com.jalvinor.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A subclass layout must contain tv_1 to tv_8 and keyboard_view; the radio group and colour
 * buttons may be absent.
 */
public abstract class BaseKeyboardActivity extends BaseAlbumActivity {


    @BindView(R.id.tv_1)
    public TextView tv1;
    @BindView(R.id.tv_2)
    public TextView tv2;
    @BindView(R.id.tv_3)
    public TextView tv3;
    @BindView(R.id.tv_4)
    public TextView tv4;
    @BindView(R.id.tv_5)
    public TextView tv5;
    @BindView(R.id.tv_6)
    public TextView tv6;
    @BindView(R.id.tv_7)
    public TextView tv7;
    @BindView(R.id.tv_8)
    public TextView tv8;
    @BindView(R.id.keyboard_view)
    public KeyboardView keyboardView;
    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;
    @BindView(R.id.rb_color_blue)
    public RadioButton rbBlue;
    @BindView(R.id.rb_color_yello)
    public RadioButton rbYellow;
    @BindView(R.id.rb_color_green)
    public RadioButton rbGreen;
    @BindView(R.id.rb_color_white)
    public RadioButton rbWhite;
    @BindView(R.id.rb_color_black)
    public RadioButton rbBlack;
    @BindView(R.id.rb_color_other)
    public RadioButton rbOther;

    protected KeyboardUtil keyboardUtil;
    /**
     * Holds box 1 to box 8 in screen order; the indices drive next/previous focus and the order in
     * which getPlate joins texts.
     */
    protected List<View> viewList = new ArrayList<>();
    protected PlateClickLisnter plateClickListener;

    /**
     * Colour code passed to onPlateColor; 2 is what rb_color_blue sets and is also
     * initPlateColor's fallback.
     */
    protected int mPlateColor = 2;

    /**
     * When false, getPlate leaves out the last box; it starts false to match tv8 being hidden in
     * initData.
     */
    protected boolean isShowTv8 = false;


    @Override
    protected void initData() {

        plateClickListener = new PlateClickLisnter();

        keyboardUtil = new KeyboardUtil(mActivity, keyboardView);

        viewList.add(tv1);
        viewList.add(tv2);
        viewList.add(tv3);
        viewList.add(tv4);
        viewList.add(tv5);
        viewList.add(tv6);
        viewList.add(tv7);
        viewList.add(tv8);
        tv8.setVisibility(View.GONE);
        // radioGroup is bound as optional, so layouts without it skip this listener and keep code
        // 2.
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    ViewUtil.setCommonRadioGroupStyle(mActivity, radioGroup, checkedId);
                    // Codes set per id: rb_color_blue 2, rb_color_yello 1, rb_color_white 0,
                    // rb_color_black 3 (these four hide tv8), rb_color_green 5,
                    // rb_color_yellow_grren 6, rb_color_other 4 (these three show it). An unlisted
                    // id leaves both fields unchanged.
                    switch (checkedId) {
                        case R.id.rb_color_blue:
                            tv8.setVisibility(View.GONE);
                            isShowTv8 = false;
                            mPlateColor = 2;

                            break;
                        case R.id.rb_color_yello:
                            tv8.setVisibility(View.GONE);
                            isShowTv8 = false;
                            mPlateColor = 1;

                            break;
                        case R.id.rb_color_white:
                            tv8.setVisibility(View.GONE);
                            isShowTv8 = false;
                            mPlateColor = 0;

                            break;
                        case R.id.rb_color_black:
                            tv8.setVisibility(View.GONE);
                            isShowTv8 = false;
                            mPlateColor = 3;

                            break;
                        case R.id.rb_color_green:
                            tv8.setVisibility(View.VISIBLE);
                            isShowTv8 = true;
                            mPlateColor = 5;

                            break;
                        case R.id.rb_color_yellow_grren:
                            tv8.setVisibility(View.VISIBLE);
                            isShowTv8 = true;
                            mPlateColor = 6;
                            break;
                        case R.id.rb_color_other:
                            tv8.setVisibility(View.VISIBLE);
                            isShowTv8 = true;
                            mPlateColor = 4;

                            break;
                    }
                    // The plate is sent again because its length depends on isShowTv8: with A to H
                    // in the boxes, rb_color_green yields ABCDEFGH and then rb_color_blue yields
                    // ABCDEFG.
                    if (onPlateInputListener != null) {
                        onPlateInputListener.onPlateColor(mPlateColor);
                        onPlateInputListener.onPlateChange(getPlate());
                    }
                }
            });
        }
        tv1.setOnClickListener(plateClickListener);
        tv2.setOnClickListener(plateClickListener);
        tv3.setOnClickListener(plateClickListener);
        tv4.setOnClickListener(plateClickListener);
        tv5.setOnClickListener(plateClickListener);
        tv6.setOnClickListener(plateClickListener);
        tv7.setOnClickListener(plateClickListener);
        tv8.setOnClickListener(plateClickListener);

        // 观察软键盘显示和关闭
        observeSoftKeyboard();
    }

    /**
     * Used for every box except tv1. It passes true to changeKeyboard where tv1 passes false, and
     * it also fires onPlateKeyboardClick.
     */
    public void clickTvOthers(View v) {
        setFocusBG(v);
        keyboardUtil.changeKeyboard(true);
        showKey(v);
        if (onPlateInputListener != null) {
            onPlateInputListener.onPlateKeyboardClick();
        }
    }

    /**
     * Maps a code back to its radio id, reversing the change listener's table, and falls back to
     * rb_color_blue for any other code. It only hands that id to the styling helper; mPlateColor
     * and isShowTv8 are not set here.
     */
    protected void initPlateColor(int plateColor) {
        int checkId = R.id.rb_color_blue;
        switch (plateColor) {
            case 1:
                checkId = R.id.rb_color_yello;
                break;
            case 3:
                checkId = R.id.rb_color_black;
                break;
            case 5:
                checkId = R.id.rb_color_green;
                break;
            case 6:
                checkId = R.id.rb_color_yellow_grren;
                break;
            case 0:
                checkId = R.id.rb_color_white;
                break;
            case 4:
                checkId = R.id.rb_color_other;
                break;
        }
        ViewUtil.setCommonRadioGroupStyle(mActivity, radioGroup, checkId);
    }

    /**
     * Each call replaces the keyboard listener, so keys always go to the box shown last; v must be
     * a TextView in viewList.
     */
    protected void showKey(final View v) {
        keyboardUtil.showKeyboard();
        final TextView tv = (TextView) v;
        keyboardUtil.setKeyboardListener(new KeyboardUtil.KeyPressListener() {
            @Override
            public void onKeyValue(int index, String value) {
                tv.setText(value);
                // Typing moves focus to the next box, for example from tv3 at index 2 to tv4. On
                // tv8, or on tv7 while tv8 is hidden, focus stays put.
                int focusIndex = viewList.indexOf(v);
                int nextFocus = focusIndex + 1;
                if (nextFocus != viewList.size() && viewList.get(nextFocus).getVisibility() == View.VISIBLE) {
                    View nextView = viewList.get(nextFocus);
                    // clickTvOthers calls showKey again, which swaps the listener to the next box
                    // before the next key arrives.
                    clickTvOthers(nextView);
                }

                RLogUtil.i("onKeyValue-->plateNum=" + getPlate());
                if (onPlateInputListener != null) {
                    onPlateInputListener.onPlateChange(getPlate());
                }
            }

            @Override
            public void onDelete() {
                tv.setText("");
                int focusIndex = viewList.indexOf(v);
                int preFocus = focusIndex - 1;
                // Deleting in tv1 (index 0) has no box to go back to, so the keyboard closes
                // instead.
                if (preFocus < 0) {
                    keyboardUtil.hideKeyboard();
                } else {
                    View preView = viewList.get(preFocus);
                    clickTvOthers(preView);
                }
                // After any delete, an empty tv8 clears isShowTv8 and calls the setNewEnergyStyle
                // hook; tv8's visibility is not changed here.
                if (TextUtils.isEmpty(tv8.getText().toString())) {
                    isShowTv8 = false;

                    setNewEnergyStyle();
                }
                if (onPlateInputListener != null) {
                    onPlateInputListener.onPlateChange(getPlate());
                }
            }
        });
    }

    /**
     * Empty boxes add nothing, so gaps close up: A in tv1 and C in tv3, with the rest empty, gives
     * AC.
     */
    protected String getPlate() {
        StringBuilder plateNum = new StringBuilder();
        for (int i = 0; i < viewList.size(); i++) {
            TextView tv = (TextView) viewList.get(i);
            if (isShowTv8) {
                plateNum.append(tv.getText());
            } else {
                if (i != viewList.size() - 1) {
                    plateNum.append(tv.getText());
                }
            }
        }
        return plateNum.toString();
    }

    /**
     * Puts one char in each box from the start; boxes past the string's end are cleared and chars
     * past the eighth are dropped. An eight-char string fills tv8, but getPlate returns that char
     * only when isShowTv8 is true.
     */
    protected void putPlate(String plate) {
        try {
            for (int i = 0; i < viewList.size(); i++) {
                TextView tv = (TextView) viewList.get(i);
                if (i < plate.length()) {
                    char c = plate.charAt(i);
                    tv.setText(String.valueOf(c));
                } else {
                    tv.setText("");
                }
            }
            if (onPlateInputListener != null) {
                onPlateInputListener.onPlateChange(getPlate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Matches by id, so only the box whose id equals v's gets the focus background and all others
     * get the normal one.
     */
    private void setFocusBG(View v) {
        for (View tv : viewList) {
            if (tv.getId() == v.getId()) {
                tv.setBackground(getResources().getDrawable(R.drawable.plate_recg_focus));
            } else {
                tv.setBackground(getResources().getDrawable(R.drawable.plate_recg));
            }
        }
    }

    private void hideInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only an entirely empty plate fails; a partly filled one passes.
     */
    protected boolean checkPlate() {
        if (TextUtils.isEmpty(getPlate())) {
            ToastUtil.showToastShort("请输入车牌号码");
            return false;
        }
        return true;
    }

    /**
     * Empty hook, called from the delete handler whenever it clears isShowTv8.
     */
    protected void setNewEnergyStyle() {

    }

    class PlateClickLisnter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideInputKeyboard();
            // tv1 passes false to changeKeyboard and does not fire onPlateKeyboardClick; every
            // other box goes through clickTvOthers.
            if (v.getId() == R.id.tv_1) {
                setFocusBG(tv1);
                keyboardUtil.changeKeyboard(false);
                showKey(tv1);
            } else {
                clickTvOthers(v);
            }
        }
    }

    /**
     * One optional listener; every call site checks it for null, and the setter replaces any
     * earlier one.
     */
    private OnPlateInputListener onPlateInputListener;

    public interface OnPlateInputListener {
        void onPlateChange(String plateNum);

        void onPlateKeyboardClick();

        void onPlateColor(int plateColor);
    }

    public void setOnPlateInputListener(OnPlateInputListener onPlateInputListener) {
        this.onPlateInputListener = onPlateInputListener;
    }


    /**
     * 键盘显示时返回键先关闭键盘
     */
    @Override
    public void onBackPressed() {
        // While the plate keyboard is up, Back only hides it; a second Back gets the default
        // handling.
        if (keyboardUtil.isShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    //观察软键盘显示与隐藏
    public void observeSoftKeyboard() {
        // The listener runs on every global layout pass of the window.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    int previousKeyboardHeight = -1;

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int displayHeight = rect.bottom - rect.top;
                        int height = decorView.getHeight();
                        // Example: a 2000 px decor and a 1200 px visible frame give keyboardHeight
                        // 800 and proportion 0.6, so state is -1; a 1800 px frame gives 0.9 and
                        // state 1, and exactly 0.8 gives 0.
                        int keyboardHeight = height - displayHeight;
                        if (previousKeyboardHeight != keyboardHeight) {
                            double proportion = (double) displayHeight / height;
                            int state = proportion > 0.8 ? 1 : (proportion == 0.8 ? 0 : -1);
                        }
                        previousKeyboardHeight = height;
                    }
                });
    }

}
