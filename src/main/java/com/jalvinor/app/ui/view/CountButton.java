/*
 * Text view that switches between an idle label and a one-second countdown driven by a
 * CountDownTimer held in mTimer; a null mTimer means idle. start() replaces any running timer, and
 * both onFinish and onDetachedFromWindow restore the default text and enable the view.
 */
package com.jalvinor.app.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "send code" button: start() disables it and counts down from 60 seconds, showing the
 * seconds left followed by the loading text ("59秒钟后重发"); at the end it shows the default
 * text and can be tapped again.
 */
public class CountButton extends AppCompatTextView {

    private static final long COUNT_MILLIS = 60 * 1000L;

    private String mDefaultText = "";
    private String mLoadingText = "";
    private CountDownTimer mTimer;

    public CountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountButton setDefaultText(String defaultText) {
        mDefaultText = defaultText;
        // While counting, only the stored text changes, so the countdown label is not overwritten;
        // the new text appears when the count ends.
        if (mTimer == null) {
            setText(defaultText);
        }
        return this;
    }

    public CountButton setLoadingText(String loadingText) {
        mLoadingText = loadingText;
        return this;
    }

    /**
     * Starts the countdown; a countdown already running starts over.
     */
    public void start() {
        // Cancelling first keeps an older timer's onFinish from re-enabling the button in the
        // middle of the new count.
        cancelTimer();
        setEnabled(false);
        mTimer = new CountDownTimer(COUNT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick shows 60 and the last 1.
                setText((millisUntilFinished + 999) / 1000 + mLoadingText);
            }

            @Override
            public void onFinish() {
                // Cleared before the text is reset, so setDefaultText sees the button as idle
                // again.
                mTimer = null;
                setText(mDefaultText);
                setEnabled(true);
            }
        };
        mTimer.start();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The page is going away; a timer left running would keep it in memory.
        cancelTimer();
        // Reset so that a view attached again is not left disabled with a stale count.
        setText(mDefaultText);
        setEnabled(true);
        super.onDetachedFromWindow();
    }
}
