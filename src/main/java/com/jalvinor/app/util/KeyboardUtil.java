/*
 * Drives a KeyboardView with two layouts, loaded from key_board_province and key_board_abc, and
 * forwards key presses to a KeyPressListener. The constructor loads both layouts and installs the
 * action listener. Presses made before setKeyboardListener is called are dropped. Key code -1
 * toggles isNumber and swaps layouts through changeKeyboard, -3 reports a delete, 73 and 79 are
 * swallowed, and any other code is reported with its character. The visibility helpers show or
 * hide the view without changing the layout.
 */
package com.jalvinor.app.util;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;

import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;

public class KeyboardUtil {
    private Keyboard provinceKeyboard;  //省份简称键盘
    private Keyboard numberKeyboard;    //数字、字母键盘
    /**
     * Tracks which layout is showing. Both changeKeyboard and the -1 key keep it in step with the
     * view.
     */
    private boolean isNumber;           //是否数字键盘

    private KeyboardView mKeyboardView;
    private Activity mActivity;

    /**
     * Stays null until setKeyboardListener is called, and both callbacks that use it check for
     * null first.
     */
    private KeyPressListener keyPressListener;

    public void setKeyboardListener(KeyPressListener keyboardListener) {
        this.keyPressListener = keyboardListener;
    }

    /**
     * 构造函数
     *
     * @param mActivity      上下文环境
     * @param mKeyboardView  键盘视图
     */
    public KeyboardUtil(Activity mActivity, KeyboardView mKeyboardView) {
        this.mActivity = mActivity;
        //加载键盘布局文件
        provinceKeyboard = new Keyboard(mActivity, R.xml.key_board_province);
        numberKeyboard = new Keyboard(mActivity, R.xml.key_board_abc);
        this.mKeyboardView = mKeyboardView;
        // Starts on the province layout, which matches isNumber starting as false.
        this.mKeyboardView.setKeyboard(provinceKeyboard);
        this.mKeyboardView.setEnabled(true);
        this.mKeyboardView.setPreviewEnabled(false);
        // The listener field has an initializer, so it is already set when the constructor body
        // runs.
        this.mKeyboardView.setOnKeyboardActionListener(listener);
    }

    public interface KeyPressListener {
        public void onKeyValue(int code, String value);

        public void onDelete();
    }

    //键盘监听事件
    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // The key code is cast straight to a char, so the value is the one-character string
            // for that code; for example, 65 gives A.
            String keyValue = Character.toString((char) primaryCode);
            RLogUtil.i("onKey:" + keyValue);
            // Flips the layout. The toggled flag is passed to changeKeyboard, which stores it
            // again.
            if (primaryCode == -1) {
                isNumber = !isNumber;
                changeKeyboard(isNumber);
            } else if (primaryCode == -3) {         //删除键
                if (keyPressListener != null) {
                    keyPressListener.onDelete();
                }
                return;
            } else if (primaryCode == 73) {      //I
                return;
            } else if (primaryCode == 79) {      //O
                return;
            } else {
                //普通
                if (keyPressListener != null) {
                    keyPressListener.onKeyValue(primaryCode, keyValue);
                }
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * Lets callers force a layout. It also updates isNumber, so the next -1 key toggles from the
     * right state.
     */
    public void changeKeyboard(boolean isNumber) {
        this.isNumber = isNumber;
        if (isNumber) {
            mKeyboardView.setKeyboard(numberKeyboard);
        } else {
            mKeyboardView.setKeyboard(provinceKeyboard);
        }
    }

    /**
     * 键盘是否显示
     */
    public boolean isShow() {
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        int visibility = mKeyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            // Uses INVISIBLE rather than GONE, so the view keeps its layout space. showKeyboard
            // accepts either hidden state.
            mKeyboardView.setVisibility(View.INVISIBLE);
        }
    }
}
